/*
 * Lists the user's paid bills. onCreate sets up the RecyclerView and requests the list once with
 * arguments 0 and 10. The bus returns a map keyed by list name, and only the "PaidChgBills" entry
 * is shown. Nothing here reloads the list later.
 */
package com.melrilor.borjobaro.activites;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.adapters.ChgBillAdapter;
import com.melrilor.borjobaro.communicators.ChgBill;
import com.melrilor.borjobaro.responses.ChgBillResponse;
import com.melrilor.borjobaro.retrofit.RetrofitException;
import com.squareup.otto.Subscribe;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

public class PaidChgBillsActivity extends BaseActivity {

    private RecyclerView tableView;
    private ChgBillAdapter chgBillAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_paid_chg_bills);

        setBackButton();

        setToolbarTitle(getString(R.string.paid));

        tableView = (RecyclerView) findViewById(R.id.table_view);
        var layoutManager = new LinearLayoutManager(this);
        tableView.setLayoutManager(layoutManager);

        // A local communicator is enough because the list is only requested once.
        var chgBill = new ChgBill();
        chgBill.getListBillsPaid(0, 10);
    }

    @Subscribe
    public void getPaidChgBills(HashMap<String, ArrayList<ChgBillResponse>> chgBillResponses) {

        // Maps meant for other lists share this event type; without this key the event is ignored.
        if (!chgBillResponses.containsKey("PaidChgBills"))
            return;

        // An empty result shows "no data" but still installs an adapter, so the list appears
        // empty.
        if(chgBillResponses.get("PaidChgBills").size() == 0)
            Toasty.error(this, getString(R.string.no_data), Toast.LENGTH_SHORT, true).show();

        chgBillAdapter = new ChgBillAdapter(this, chgBillResponses.get("PaidChgBills"));
        tableView.setAdapter(chgBillAdapter);
    }

    @Subscribe
    public void onErrorResponse(RetrofitException retrofitException) {
        // Any transport failure only shows a generic error message; the list keeps whatever it
        // showed before.
        Toasty.error(this, getString(R.string.error_happened), Toast.LENGTH_SHORT, true).show();
    }

}
