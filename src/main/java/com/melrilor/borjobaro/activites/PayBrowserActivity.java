/*
 * Opens the URL passed in the intent inside a JavaScript-enabled WebView. A missing or empty
 * header title marks the page as a payment. If saved cards exist, loading waits until
 * BankCardListActivity returns, optionally with a chosen card. After each page load the progress
 * bar is hidden two seconds later and the result is set to Pay_Called for the caller. A chosen
 * card's details are written into the page by injected script, but only on pages with the same
 * origin as the starting URL.
 */
package com.melrilor.borjobaro.activites;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.dataAccess.CreditCardAccess;
import com.melrilor.borjobaro.models.CreditCard;

import java.util.Timer;
import java.util.TimerTask;

public class PayBrowserActivity extends BaseActivity {

    public static final String Pay_URL = "Pay_Url";
    /**
     * Result code reported back to the caller after any page finishes loading.
     */
    public static final int Pay_Called = 200;
    /**
     * Request code for the card-choice screen, matched in onActivityResult.
     */
    public static final int Bank_Card_list_Activity_Finished = 600;
    private String url;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Stays null unless a card with a positive id was chosen; once set, it is injected into every
     * later same-origin page.
     */
    private CreditCard selectedCreditCard = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_browser);

        setBackButton();
        setToolbarTitle(getString(R.string.payment));

        var intent = getIntent();
        url = intent.getStringExtra(Pay_URL);
        var headerTitle = intent.getStringExtra("HeaderTitle");

        // Without a custom header the page is a payment, so a bank card may be chosen first
        var isPayment = true;
        // Null or empty falls back to the built-in title and keeps payment mode; any supplied
        // title turns off the card choice.
        if (headerTitle == null || headerTitle.equals(""))
        {
            headerTitle = "پرداخت";
        }
        else
            isPayment = false;

        setToolbarTitle(headerTitle);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);

        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        var creditCards = CreditCardAccess.getAll();

        // With saved cards the URL is not loaded here; onActivityResult loads it once the card
        // list closes.
        if (isPayment && creditCards.size() > 0) {
            var bankCardListIntent = new Intent(this, BankCardListActivity.class);
            bankCardListIntent.putExtra("IsBankCardChoice", true);
            startActivityForResult(bankCardListIntent, Bank_Card_list_Activity_Finished);
        }
        else
            webView.loadUrl(url);
    }

    private void hideProgressBar() {

        // Each finished page starts its own Timer. TimerTask runs off the main thread, so the view
        // change is posted with runOnUiThread.
        var timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Bank_Card_list_Activity_Finished && resultCode == RESULT_OK) {
            // The extra defaults to 0 when missing, and only positive ids are looked up. A
            // cancelled choice leaves selectedCreditCard null.
            var selectedId = data.getLongExtra("SelectedCreditCard", 0);
            if (selectedId > 0) {
                selectedCreditCard = CreditCardAccess.findById(selectedId);
            }
        }
        // Runs whatever the result, so the page loads even when no card was chosen or the card
        // screen was cancelled.
        webView.loadUrl(url);
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view,url);
            hideProgressBar();
            setResult(Pay_Called);

            // The card goes only into pages of the payment page's own origin (scheme, host and port)
            if (selectedCreditCard != null && origin(url).equals(origin(PayBrowserActivity.this.url)))
                injectScriptFile(view, selectedCreditCard);
        }

        private String origin(String address) {
            var uri = Uri.parse(address);
            return uri.getScheme() + "://" + uri.getAuthority();
        }

        // Fills the page's card fields with the selected card's details
        private void injectScriptFile(WebView view, CreditCard creditCard){
            try {

                // Builds a script element in the page head that uses the page's jQuery $ to fill
                // inputs whose names contain cardNumber, CVV2, expireYear and expireMonth. Dashes
                // in the number become spaces ("1234-5678" becomes "1234 5678"), and a null CVV2
                // becomes empty.
                var js = "(function() {" +
                        "var parent = document.getElementsByTagName('head').item(0);" +
                        "var script = document.createElement('script');" +
                        "script.type = 'text/javascript';" +
                        String.format("script.innerHTML = \"$( \\\"input[name*='cardNumber']\\\" ).val('%s'); \";", creditCard.getCardNumber().replace("-", " ")) +
                        String.format("script.innerHTML += \"$( \\\"input[name*='CVV2']\\\" ).val('%s'); \"; ", creditCard.getCvv2() != null ? creditCard.getCvv2() : "") +
                        String.format("script.innerHTML += \"$( \\\"input[name*='expireYear']\\\" ).val('%s'); \"; ", creditCard.getYear()) +
                        String.format("script.innerHTML += \"$( \\\"input[name*='expireMonth']\\\" ).val('%s'); \"; ", creditCard.getMonth()) +
                        "parent.appendChild(script)" +
                        "})()";

                // A javascript: URL runs the script in the currently loaded page instead of
                // navigating away.
                view.loadUrl("javascript:" + js);
            }catch (Exception e){
                // Any failure while building the script, such as a null card number, is only
                // printed; the page stays unfilled.
                e.printStackTrace();
            }
        }
    }
}
