/*
 * Asks for the person's account detail on create. When the answer arrives on the event bus, the
 * screen fills in the balance and builds one inflated view per bill in the response, each with its
 * detail rows, total and pay button. A pay button calls General.payBill with the first stored user
 * and that bill's id. When the pay screen comes back with Pay_Called, the detail is requested
 * again and the same code is handed back to this screen's caller.
 */
package com.melrilor.borjobaro.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.communicators.Payment;
import com.melrilor.borjobaro.dataAccess.UserAccess;
import com.melrilor.borjobaro.responses.ChgBillDetailResponse;
import com.melrilor.borjobaro.responses.PersonAccountInfoResponse;
import com.melrilor.borjobaro.utils.General;
import com.squareup.otto.Subscribe;

/**
 * Shows the account balance and every unpaid bill with its rows; each bill can be paid from here.
 */
public class AccountBalanceDetailActivity extends BaseActivity {

    private TextView accountBalance;
    private LinearLayout billContainer;
    private Payment payment = new Payment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance_detail);

        setBackButton();
        setToolbarTitle(getString(R.string.account_balance_detail_title));

        accountBalance = (TextView) findViewById(R.id.account_balance);
        billContainer = (LinearLayout) findViewById(R.id.bill_container);

        payment.getAccountBalanceDetail();
    }

    @Subscribe
    public void showAccountBalanceDetail(PersonAccountInfoResponse response) {

        accountBalance.setText(General.makeMoneyFormat(response.getPersonAccountBalance().getAccountBalance()));

        // Clearing first means every response replaces the bill list instead of appending to it,
        // so a second answer does not show the bills twice.
        billContainer.removeAllViews();
        for (final ChgBillDetailResponse bill : response.getChgBillInfo()) {

            // Inflating with attachToRoot false gives the view the container's layout params
            // without adding it. The view is added once, at the end of the loop body.
            var billView = getLayoutInflater().inflate(R.layout.bill_detail_item, billContainer, false);
            var rows = (LinearLayout) billView.findViewById(R.id.bill_rows);

            ((TextView) billView.findViewById(R.id.bill_no)).setText(getString(R.string.bill_no_format, bill.getBillNo()));

            // createBillDetailList also sets the bill amount shown below
            for (var detail : General.createBillDetailList(bill)) {
                var row = (TextView) getLayoutInflater().inflate(R.layout.bill_detail_row, rows, false);
                row.setText(getString(R.string.bill_row_format,
                        detail.getTitle(),
                        detail.getCount(),
                        General.makeMoneyFormat(detail.getSinglePrice()),
                        General.makeMoneyFormat(detail.getFinalPrice())));
                rows.addView(row);
            }

            ((TextView) billView.findViewById(R.id.bill_total)).setText(getString(R.string.bill_total_format, General.makeMoneyFormat(bill.getBillAmount())));

            Button payButton = (Button) billView.findViewById(R.id.pay_button);
            // The listener captures this loop's final bill, so each button pays its own bill's id
            // and not the last one's.
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    var users = UserAccess.getAll();
                    // Users are read when the button is tapped. With no stored user, null is
                    // passed to payBill.
                    General.payBill(AccountBalanceDetailActivity.this, users.size() > 0 ? users.get(0) : null, bill.getChgBillId());
                }
            });

            billContainer.addView(billView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // After a payment reload the detail and tell HomeFragment to reload the balance
        if (requestCode == General.Pay_Result_Activity && resultCode == PayBrowserActivity.Pay_Called) {
            payment.getAccountBalanceDetail();
            // The same result code is passed on so the calling screen can also see that a payment
            // happened.
            setResult(PayBrowserActivity.Pay_Called);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
