/*
 * Drives the login flow. It covers form validation, confirming an SMS code in
 * PhoneAcceptionActivity, and signing in automatically with stored credentials. It also covers
 * falling back to a filled form when those credentials are refused, and offering a retry dialog
 * while the server is down. The last tests check the balance the dashboard home shows and what a
 * news item opens.
 */
package com.melrilor.borjobaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melrilor.borjobaro.activites.DashBoardActivity;
import com.melrilor.borjobaro.activites.LoginActivity;
import com.melrilor.borjobaro.activites.PhoneAcceptionActivity;
import com.melrilor.borjobaro.dataAccess.SettingAccess;
import com.melrilor.borjobaro.dataAccess.UserAccess;
import com.melrilor.borjobaro.models.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends AppTestBase {

    /**
     * Returns only once the sign-in button exists, the point each form test starts from.
     */
    private LoginActivity form() {
        LoginActivity activity = launch(LoginActivity.class, null);
        await(() -> activity.findViewById(R.id.email_sign_in_button) != null);
        return activity;
    }

    private static EditText type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        return field;
    }

    /**
     * Peek leaves the started intent queued, so the SMS test can still launch it afterwards.
     */
    private static String started(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).peekNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Stores ali as user 101 in collection 7. "ali123" is accepted by the server and "wrong" is
     * refused.
     */
    private static void storeCredentials(String password) {
        SettingAccess.updateUserInfo("ali", password);
        UserAccess.insertUpdate(new User(null, 101, 7));
    }

    /**
     * An empty user sets an error on that field. A 9-digit mobile "121234567" passes, while 8
     * digits "12123456" gets an error. No dialog opens in either case.
     */
    @Test
    public void formRefusesEmptyFieldAndShortMobile() {
        LoginActivity activity = form();
        EditText user = type(activity, R.id.user, "");
        type(activity, R.id.password, "ali123");
        EditText mobile = type(activity, R.id.mobile, "121234567");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        assertNotNull(user.getError());
        type(activity, R.id.user, "ali");
        mobile.setText("12123456");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        assertNull(user.getError());
        assertNotNull(mobile.getError());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signInWithSmsCodeStoresPersonAndOpensDashboard() {
        LoginActivity activity = form();
        type(activity, R.id.user, "ali");
        type(activity, R.id.password, "ali123");
        type(activity, R.id.mobile, "121234567");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(PhoneAcceptionActivity.class.getName(), started(activity));
        PhoneAcceptionActivity phone = launchStarted(activity, PhoneAcceptionActivity.class);
        // The expected SMS code travels in the "Code" extra, so code + 1 below is always wrong.
        int code = phone.getIntent().getIntExtra("Code", 0);

        // A wrong code sets an error and stores neither credentials nor a user.
        EditText codeView = type(phone, R.id.code, String.valueOf(code + 1));
        phone.findViewById(R.id.confirm_button).performClick();
        assertNotNull(codeView.getError());
        assertNull(SettingAccess.getAll().get(0).getUserName());
        assertTrue(UserAccess.getAll().isEmpty());

        // The right code stores user 101, collection 7 and the credentials, then opens the
        // dashboard.
        codeView.setText(String.valueOf(code));
        phone.findViewById(R.id.confirm_button).performClick();
        assertEquals(DashBoardActivity.class.getName(), started(phone));
        User user = UserAccess.getAll().get(0);
        assertEquals(101, user.getUserId());
        assertEquals(7, user.getCollectionId());
        assertEquals("ali", SettingAccess.getAll().get(0).getUserName());
        assertEquals("ali123", SettingAccess.getAll().get(0).getPassword());
    }

    @Test
    public void storedCredentialsOpenDashboard() {
        // Valid stored credentials skip the form and go straight to the dashboard.
        storeCredentials("ali123");
        assertEquals(DashBoardActivity.class.getName(), started(launch(LoginActivity.class, null)));
    }

    @Test
    public void refusedStoredCredentialsShowFilledForm() {
        // Refused stored credentials bring up the form filled with the stored user and password.
        storeCredentials("wrong");
        LoginActivity activity = form();
        assertEquals("ali", ((TextView) activity.findViewById(R.id.user)).getText().toString());
        assertEquals("wrong", ((TextView) activity.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void unreachableServerOffersRetry() {
        storeCredentials("ali123");
        // With the server stopped a dialog appears. The server is started again before the
        // positive button is pressed, so the retry succeeds and opens the dashboard.
        stopWebService();
        LoginActivity activity = launch(LoginActivity.class, null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        startWebService();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DashBoardActivity.class.getName(), started(activity));
    }

    /**
     * Returns the balance view only after its text is non-empty, since the value arrives after
     * launch.
     */
    private TextView home(String user, String password, int id, int collection) {
        signIn(user, password, id, collection);
        DashBoardActivity activity = launch(DashBoardActivity.class, null);
        await(() -> activity.findViewById(R.id.remainig_value) != null
                && ((TextView) activity.findViewById(R.id.remainig_value)).length() > 0);
        return activity.findViewById(R.id.remainig_value);
    }

    @Test
    public void homeShowsServerBalance() {
        TextView value = home("ali", "ali123", 101, 7);
        // A balance of 3670000 is shown with comma grouping. The detail view is enabled because
        // the balance is not zero.
        assertEquals("3,670,000", value.getText().toString());
        assertEquals(" ریال بد ", ((TextView) value.getRootView().findViewById(R.id.rial)).getText().toString());
        assertTrue(value.getRootView().findViewById(R.id.detail_view).isEnabled());

        ViewGroup slider = value.getRootView().findViewById(R.id.slider);
        // The slider's first child holds the news items. Clicking the first one opens a VIEW
        // intent whose link names person 101.
        await(() -> ((ViewGroup) slider.getChildAt(0)).getChildCount() > 0);
        ((ViewGroup) slider.getChildAt(0)).getChildAt(0).performClick();
        Intent link = shadowOf((Activity) value.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://localhost:8080/pages/news?person=101", link.getDataString());
    }

    @Test
    public void zeroBalanceDisablesDetail() {
        // Reza's balance is zero, so it shows as "0" and the detail view is disabled.
        TextView value = home("reza", "reza789", 103, 8);
        assertEquals("0", value.getText().toString());
        assertFalse(value.getRootView().findViewById(R.id.detail_view).isEnabled());
    }
}
