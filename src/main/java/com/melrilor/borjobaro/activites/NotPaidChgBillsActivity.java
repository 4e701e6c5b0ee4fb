/*
 * Lists the user's unpaid bills. onCreate sets up the RecyclerView and asks the ChgBill
 * communicator for the list with arguments 0 and 10. The result comes back over the bus as a map
 * keyed by list name, and only the "NotPaidChgBills" entry is used. When the user returns from
 * PayBrowserActivity with its Pay_Called result, the same request is sent again to refresh the
 * list.
 */
package com.melrilor.borjobaro.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.adapters.ChgBillAdapter;
import com.melrilor.borjobaro.communicators.ChgBill;
import com.melrilor.borjobaro.responses.ChgBillResponse;
import com.melrilor.borjobaro.retrofit.RetrofitException;
import com.melrilor.borjobaro.utils.General;
import com.squareup.otto.Subscribe;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

public class NotPaidChgBillsActivity extends BaseActivity {

    private RecyclerView tableView;
    private ChgBillAdapter chgBillAdapter;
    /**
     * A field rather than a local so onActivityResult can resend the same request after a payment.
     */
    private ChgBill chgBill = new ChgBill();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_not_paid_chg_bills);

        setBackButton();

        setToolbarTitle(getString(R.string.not_paid));

        tableView = (RecyclerView) findViewById(R.id.table_view);
        var layoutManager = new LinearLayoutManager(this);
        tableView.setLayoutManager(layoutManager);

        chgBill.getListBillsNotPaid(0, 10);
    }

    @Subscribe
    public void getNotPaidChgBills(HashMap<String, ArrayList<ChgBillResponse>> chgBillResponses) {

        // Maps for other lists arrive as the same event type; any map without this key is ignored.
        if (!chgBillResponses.containsKey("NotPaidChgBills"))
            return;

        // An empty list still shows a "no data" message and still gets an adapter below, which
        // clears any rows shown before.
        if (chgBillResponses.get("NotPaidChgBills").size() == 0)
            Toasty.error(this, getString(R.string.no_data), Toast.LENGTH_SHORT, true).show();

        chgBillAdapter = new ChgBillAdapter(this, chgBillResponses.get("NotPaidChgBills"));
        tableView.setAdapter(chgBillAdapter);
    }

    @Subscribe
    public void onErrorResponse(RetrofitException retrofitException) {
        Toasty.error(this, getString(R.string.error_happened), Toast.LENGTH_SHORT, true).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reload the list after returning from a payment
        if (requestCode == General.Pay_Result_Activity && resultCode == PayBrowserActivity.Pay_Called) {
            chgBill.getListBillsNotPaid(0, 10);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
