/*
 * Shows either an automatic-login splash page or a login form, chosen from the first stored
 * setting: a username and a password both present means splash, otherwise the form. A one-page
 * ViewPager hosts whichever fragment the SectionsPagerAdapter currently holds, and the adapter
 * rebuilds its single-fragment list to switch pages. The fragments and the activity talk through
 * the Otto bus. A failed automatic login posts a LoginSplashMode that swaps in the form, prefilled
 * with the same credentials. Login results arrive as MainResponse or RetrofitException events.
 * Splash success opens the dashboard, and form success opens PhoneAcceptionActivity.
 */
package com.melrilor.borjobaro.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.communicators.Login;
import com.melrilor.borjobaro.dataAccess.SettingAccess;
import com.melrilor.borjobaro.enums.Status;
import com.melrilor.borjobaro.fragments.BaseFragment;
import com.melrilor.borjobaro.models.LoginSplashMode;
import com.melrilor.borjobaro.notification.FirebaseMessagingService;
import com.melrilor.borjobaro.responses.MainResponse;
import com.melrilor.borjobaro.retrofit.RetrofitException;
import com.melrilor.borjobaro.utils.BusProvider;
import com.melrilor.borjobaro.utils.General;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * Static so the static fragment classes can reach the host, to hide or show its action bar and
     * to finish it; set in onCreate and set back to null when a LoginFragment is destroyed.
     */
    private static AppCompatActivity activity = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        activity = this;

        mViewPager = (ViewPager) findViewById(R.id.container);

        // Only the first setting row is consulted; an empty list, or a row missing either value,
        // leaves both credentials null and selects the login form.
        var settings = SettingAccess.getAll();
        var loginInfoExist = false;
        String username = null;
        String password = null;
        if (settings.size() > 0) {
            var setting = settings.get(0);
            if (!TextUtils.isEmpty(setting.getUserName()) && !TextUtils.isEmpty(setting.getPassword())) {
                loginInfoExist = true;
                username = setting.getUserName();
                password = setting.getPassword();
            }
        }

        changeFragment(loginInfoExist, username, password);
    }

    /**
     * Installs a brand-new adapter, so the pager's only page becomes a fresh splash or login
     * fragment built from these values; null credentials are stored as null arguments, which the
     * fragments read back as "".
     */
    public void changeFragment(boolean splashMode, String username, String password) {
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), splashMode, username, password);
        mViewPager.setAdapter(sectionsPagerAdapter);
    }

    /**
     * Reacts to the splash fragment's request to switch modes; the swap is posted with
     * runOnUiThread so the adapter and pager are always changed on the main thread, whatever
     * thread posted the event.
     */
    @Subscribe
    public void onModeChanged(final LoginSplashMode loginSplashMode) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((SectionsPagerAdapter) mViewPager.getAdapter()).ChangeFraments(loginSplashMode.isSplashMode(), loginSplashMode.getUsername(), loginSplashMode.getPassword());
                // Must follow ChangeFraments: together with getItemPosition returning
                // POSITION_NONE it makes the pager destroy the old page and ask getItem for the
                // new fragment.
                mViewPager.getAdapter().notifyDataSetChanged();
            }
        });

    }

    /**
     * An adapter that holds a single page: either the splash fragment or the login fragment.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds exactly one fragment once the constructor has run, so getCount is 1 and getItem is
         * only asked for position 0.
         */
        private List<Fragment> fragments = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm, boolean splashMode, String username, String password) {
            super(fm);
            ChangeFraments(splashMode, username, password);
        }

        public void ChangeFraments(boolean splashMode, String username, String password) {

            // A new list replaces the old one, so the previous fragment is no longer returned by
            // getItem.
            fragments = new ArrayList<>();
            if (splashMode)
                fragments.add(LoginActivity.SplashFragment.newInstance(username, password));
            else
                fragments.add(LoginActivity.LoginFragment.newInstance(username, password));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Show total pages.
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces the pager to recreate the page after the fragment list changes.
            return POSITION_NONE;
        }
    }

    public static class SplashFragment extends BaseFragment {
        /**
         * Kept in fields so the retry button and the mode-switch event reuse the credentials this
         * page was created with.
         */
        private String username, password;

        public SplashFragment() {
        }

        public static SplashFragment newInstance(String username, String password) {
            var fragment = new SplashFragment();
            var args = new Bundle();
            args.putString("username", username);
            args.putString("password", password);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // The reference is null after a LoginFragment has been destroyed, so hiding is skipped
            // then.
            if (activity != null)
                activity.getSupportActionBar().hide();
            var rootView = inflater.inflate(
                    R.layout.splash_fragment, container, false);
            var bundle = getArguments();

            // getString with a default returns "" both when the key is missing and when
            // newInstance stored null.
            username = bundle.getString("username", "");
            password = bundle.getString("password", "");

            // The request is sent every time the view is created; it passes "0" and false where
            // the form passes the typed mobile number and true.
            attemptLogin(username, password);

            return rootView;
        }

        private void attemptLogin(String username, String password) {
            new Login().identification(username, password, "0", false);
        }

        /**
         * On an Error status it shows the message and posts splash mode off, so the activity swaps
         * to the form with the same username and password filled in. Otherwise it opens the
         * dashboard and passes on the notification flag.
         */
        @Subscribe
        public void onResponse(MainResponse result) {

            if (result.getStatus() == Status.Error) {
                General.showToastMessage(BaseActivity.context, result);

                var loginSplashMode = new LoginSplashMode();
                loginSplashMode.setSplashMode(false);
                loginSplashMode.setUsername(username);
                loginSplashMode.setPassword(password);

                BusProvider.getInstance().post(loginSplashMode);
            } else {

                var notificationIntent = false;

                // getExtras is null when the activity was started without extras; the flag then
                // stays false.
                if (getActivity().getIntent().getExtras() != null) {
                    notificationIntent = getActivity().getIntent().getExtras().getBoolean(FirebaseMessagingService.Notification_Intent, false);
                }

                Intent intent = new Intent(getActivity(), DashBoardActivity.class);
                intent.putExtra(FirebaseMessagingService.Notification_Intent, notificationIntent);

                // Finishing the login activity before the dashboard starts keeps it off the back
                // stack, so Back from the dashboard does not return here.
                getActivity().finish();
                startActivity(intent);
            }
        }

        /**
         * A transport-level failure shows a non-cancelable dialog: the positive button resends the
         * same stored credentials, and the negative button finishes the host activity.
         */
        @Subscribe
        public void onErrorResponse(RetrofitException retrofitException) {

            var dialog = new AwesomeInfoDialog(getContext());
            dialog.setMessage(R.string.try_to_login_again)
                    .setPositiveButtonText(getString(R.string.try_to_resend))
                    .setNegativeButtonText(getString(R.string.log_out))
                    .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                    .setNegativeButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                    .setCancelable(false)
                    .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                    .setColoredCircle(R.color.dialogErrorBackgroundColor)
                    .setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            attemptLogin(username, password);
                        }
                    })
                    .setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            activity.finish();
                        }
                    })
                    .show();
        }
    }

    public static class LoginFragment extends BaseFragment {

        // UI references.
        private EditText mUserView;
        private EditText mPasswordView;
        private EditText mMobileView;

        public LoginFragment() {
        }

        /**
         * The two values only prefill the form fields; empty or null values leave the fields
         * blank.
         */
        public static LoginFragment newInstance(String username, String password) {
            var fragment = new LoginFragment();
            var args = new Bundle();
            args.putString("username", username);
            args.putString("password", password);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // Brings back the action bar that the splash fragment hid.
            if (activity != null)
                activity.getSupportActionBar().show();

            var rootView = inflater.inflate(
                    R.layout.login_fragment, container, false);
            // Set up the login form.
            var bundle = getArguments();


            var username = bundle.getString("username", "");
            var password = bundle.getString("password", "");


            mUserView = (EditText) rootView.findViewById(R.id.user);


            mPasswordView = (EditText) rootView.findViewById(R.id.password);


            mMobileView = (EditText) rootView.findViewById(R.id.mobile);

            if (!TextUtils.isEmpty(username))
                mUserView.setText(username);

            if (!TextUtils.isEmpty(password))
                mPasswordView.setText(password);


            Button mSignInButton = (Button) rootView.findViewById(R.id.email_sign_in_button);
            mSignInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    attemptLogin();
                }
            });

            // The Done key on the mobile field submits the form, just like the sign-in button.
            mMobileView.setImeActionLabel(getString(R.string.action_sign_in), EditorInfo.IME_ACTION_DONE);
            mMobileView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    if (id == EditorInfo.IME_ACTION_DONE) {
                        // The handled flag returned is attemptLogin's result, which is true when
                        // validation found an error.
                        return attemptLogin();
                    }
                    return false;
                }
            });

            mUserView.requestFocus();

            return rootView;
        }

        /**
         * Attempts to sign in with the username, password and mobile number from the form.
         * If there are form errors (missing fields, wrong mobile length), the
         * errors are presented and no actual login attempt is made.
         */

        private boolean attemptLogin() {

            // Reset errors.
            mUserView.setError(null);
            mPasswordView.setError(null);
            mMobileView.setError(null);
            // Store values at the time of the login attempt.
            var username = mUserView.getText().toString();
            var password = mPasswordView.getText().toString();
            // The user types the number without its "09" prefix; for example "123456789" becomes
            // "09123456789", 11 characters, which passes the length check below.
            var mobile = "09" + mMobileView.getText().toString();

            // Every check runs even after one fails, so all errors are shown; focusView ends on
            // the last failing field in the order user, password, mobile.
            var cancel = false;
            View focusView = null;

            // Check for a username.
            if (TextUtils.isEmpty(username)) {
                mUserView.setError(getString(R.string.error_field_required));
                focusView = mUserView;
                cancel = true;
            }

            // Check for a password.
            if (TextUtils.isEmpty(password)) {
                mPasswordView.setError(getString(R.string.error_field_required));
                focusView = mPasswordView;
                cancel = true;
            }

            // Check for a mobile number.
            if (TextUtils.isEmpty(mobile)) {
                mMobileView.setError(getString(R.string.error_field_required));
                focusView = mMobileView;
                cancel = true;
            }

            // Eight typed digits give "09" plus 8 = 10 characters and fail here, and ten digits
            // give 12 and fail too; only exactly nine typed digits pass.
            if (mobile.length() != 11) {
                mMobileView.setError(getString(R.string.error_mobile_length));
                focusView = mMobileView;
                cancel = true;
            }

            if (cancel) {
                // There was an error; don't attempt login and focus the last
                // form field with an error.
                focusView.requestFocus();
            } else {
                // The keyboard is hidden only when the request is actually sent.
                General.hideKeyboard(getActivity());

                // Send the login request.
                new Login().identification(username, password, mobile, true);
            }
            // True means validation failed and no request was sent.
            return cancel;
        }


        @Override
        public void onDestroy() {
            // Clearing the shared static reference makes later action-bar calls from either
            // fragment skip their work.
            activity = null;
            super.onDestroy();
        }

        /**
         * On success it opens phone acceptance with the code from the response, plus the form
         * values read again at this moment, with the same "09" prefix added. On an Error status it
         * only shows the message and leaves the form for another try.
         */
        @Subscribe
        public void onResponse(MainResponse result) {


            if (result.getStatus() != Status.Error) {

                Intent intent = new Intent(getActivity(), PhoneAcceptionActivity.class);
                intent.putExtra("Code", result.getCode());
                intent.putExtra("Mobile", "09" + mMobileView.getText().toString());
                intent.putExtra("Username", mUserView.getText().toString());
                intent.putExtra("Password", mPasswordView.getText().toString());

                getActivity().finish();
                startActivity(intent);
            } else {
                General.showToastMessage(BaseActivity.context, result);
            }

        }

        /**
         * Transport errors are ignored here; the form stays open and the user can submit again.
         */
        @Subscribe
        public void onErrorResponse(RetrofitException retrofitException) {

        }
    }

}
