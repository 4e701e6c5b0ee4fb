/*
 * Runs the bank card screens and bank payment against the test web service on port 8080. The first
 * test moves BankCardListActivity's form and list through rejected input, adding, editing and
 * deleting. The second has PayBrowserActivity ask for a card and get back the chosen card's id. It
 * then injects the card fields as a javascript: URL, but only after the requested page has
 * finished loading. The last test pays bill 1002 through the server's bank page, submitting the
 * form's hidden bill and person values, and then checks that only bill 1003 is still unpaid.
 */
package com.melrilor.borjobaro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrilor.borjobaro.activites.BankCardListActivity;
import com.melrilor.borjobaro.activites.BaseActivity;
import com.melrilor.borjobaro.activites.PayBrowserActivity;
import com.melrilor.borjobaro.communicators.ChgBill;
import com.melrilor.borjobaro.dataAccess.CreditCardAccess;
import com.melrilor.borjobaro.dataAccess.UserAccess;
import com.melrilor.borjobaro.models.CreditCard;
import com.melrilor.borjobaro.responses.ChgBillResponse;
import com.melrilor.borjobaro.utils.General;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BankCardsTest extends AppTestBase {

    @Test
    public void cardsAreAddedEditedAndDeleted() {
        BankCardListActivity activity = launch(BankCardListActivity.class, null);
        ListView list = activity.findViewById(R.id.card_list);
        // Saving an empty form sets an error on the card number and stores nothing.
        activity.findViewById(R.id.save_button).performClick();
        assertNotNull(((TextView) activity.findViewById(R.id.card_number)).getError());
        assertTrue(CreditCardAccess.getAll().isEmpty());

        // A valid save clears the form and adds the card to the list; the row shows the expiry as
        // year/month, here 1407/05.
        fill(activity, "6037991122334455", "123", "1407", "05");
        assertEquals("", text(activity, R.id.card_number));
        assertEquals("6037991122334455", rowText(list, R.id.item_card_number));
        assertTrue(rowText(list, R.id.item_expiry).contains("1407/05"));

        // Clicking a row loads that card into the form, so the next save changes it instead of
        // adding one and the list keeps a count of 1.
        shadowOf(list).performItemClick(0);
        assertEquals("123", text(activity, R.id.cvv2));
        fill(activity, "6219861000000001", "456", "1408", "11");
        CreditCard card = CreditCardAccess.getAll().get(0);
        assertEquals(1, list.getCount());
        assertEquals("6219861000000001", card.getCardNumber());
        assertEquals("456", card.getCvv2());
        assertEquals("6219861000000001", rowText(list, R.id.item_card_number));

        // The delete button of a view built by the adapter reaches the same handler as a row on
        // screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_delete).performClick();
        assertTrue(CreditCardAccess.getAll().isEmpty());
        assertEquals(0, list.getCount());
    }

    @Test
    public void paymentPageFillsTheChosenCard() {
        // The number is stored with dashes; the injected script must hold it split by spaces, as
        // 6037 9911 2233 4455.
        CreditCardAccess.insert(new CreditCard(null, "6037-9911-2233-4455", "321", "1406", "09"));
        String url = "http://localhost:8080/pages/bank";
        PayBrowserActivity pay = launch(PayBrowserActivity.class,
                new Intent().putExtra(PayBrowserActivity.Pay_URL, url));
        WebView webView = pay.findViewById(R.id.web_view);
        // With no HeaderTitle extra, nothing loads at first; the page first starts the card list
        // for a result, flagged IsBankCardChoice.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
        assertTrue(started.intent.getBooleanExtra("IsBankCardChoice", false));

        BankCardListActivity cards = launch(BankCardListActivity.class, started.intent);
        shadowOf((ListView) cards.findViewById(R.id.card_list)).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(cards).getResultCode());
        Intent result = shadowOf(cards).getResultIntent();
        assertEquals(CreditCardAccess.getAll().get(0).getId().longValue(),
                result.getLongExtra("SelectedCreditCard", 0));

        // Sending back RESULT_OK with the card id makes the page load the payment URL.
        shadowOf(pay).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // A finished load of another URL (port 8081 here) must not inject the card; only the exact
        // requested URL does.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost:8081/pages/bank");
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:"));
        for (String part : new String[]{"6037 9911 2233 4455", "'321'", "'1406'", "'09'"})
            assertTrue(part, script.contains(part));

        // With a HeaderTitle extra, the URL loads at once and no card choice is started.
        PayBrowserActivity page = launch(PayBrowserActivity.class, new Intent()
                .putExtra(PayBrowserActivity.Pay_URL, url).putExtra("HeaderTitle", "خیریه"));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }

    @Test
    public void bankPagePaysTheBill() throws Exception {
        signInAli();
        BaseActivity host = launch(BaseActivity.class, null);
        // payBill starts PayBrowserActivity at the server's BillingRequest URL for bill 1002.
        General.payBill(host, UserAccess.getAll().get(0), 1002);
        PayBrowserActivity pay = launchStarted(host, PayBrowserActivity.class);
        String url = shadowOf((WebView) pay.findViewById(R.id.web_view)).getLastLoadedUrl();

        String form = get(url);
        StringBuilder query = new StringBuilder("cardNumber=6037991122334455&CVV2=321&expireYear=1406&expireMonth=09");
        // Copies each hidden bill or person input of the returned form into the query, as the bank
        // form would submit them.
        Matcher hidden = Pattern.compile("name=\"(bill|person)\" value=\"(\\d+)\"").matcher(form);
        // The query is then sent to the Pay path in place of BillingRequest and its parameters, so
        // .../GetPay/BillingRequest?receivedBytes=... becomes
        // .../GetPay/Pay?cardNumber=...&bill=...&person=....
        while (hidden.find())
            query.append('&').append(hidden.group(1)).append('=').append(hidden.group(2));
        get(url.replaceFirst("BillingRequest\\?.*", "Pay?") + query);

        // Once 1002 is paid, the unpaid list holds only 1003.
        new ChgBill().getListBillsNotPaid(0, 10);
        List<?> unpaid = (List<?>) awaitEvent(HashMap.class).get(ChgBill.Not_Paid_Chg_Bills);
        assertEquals(1, unpaid.size());
        assertEquals(1003, ((ChgBillResponse) unpaid.get(0)).getId());
    }

    /**
     * Fills all four fields and saves. That adds a card, or edits the card whose row was clicked
     * last.
     */
    private static void fill(Activity activity, String number, String cvv2, String year, String month) {
        ((TextView) activity.findViewById(R.id.card_number)).setText(number);
        ((TextView) activity.findViewById(R.id.cvv2)).setText(cvv2);
        ((TextView) activity.findViewById(R.id.year)).setText(year);
        ((TextView) activity.findViewById(R.id.month)).setText(month);
        activity.findViewById(R.id.save_button).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh view for row 0 from the adapter, so the text matches the adapter's current
     * data without any layout pass.
     */
    private static String rowText(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Fails the test unless the status is 200, then reads the whole body as UTF-8.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }
}
