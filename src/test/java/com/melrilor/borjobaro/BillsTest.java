/*
 * Checks the bill screens of signed-in persons against the test web service's data. It covers the
 * unpaid and paid lists, the no-data toast for a person without bills, and the balance detail with
 * its per-bill rows and totals. Paying from a screen is followed to the PayBrowserActivity intent
 * it starts and to the server's bank form for bill 1002. The last test parses JSON straight into
 * ChgBillDetailResponse to check General.createBillDetailList and the totals without the server.
 */
package com.melrilor.borjobaro;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melrilor.borjobaro.activites.AccountBalanceDetailActivity;
import com.melrilor.borjobaro.activites.NotPaidChgBillsActivity;
import com.melrilor.borjobaro.activites.PaidChgBillsActivity;
import com.melrilor.borjobaro.activites.PayBrowserActivity;
import com.melrilor.borjobaro.models.BillDetailsInfo;
import com.melrilor.borjobaro.responses.ChgBillDetailResponse;
import com.melrilor.borjobaro.utils.General;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;

public class BillsTest extends AppTestBase {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the list has an adapter, which appears once the data has arrived. It then
     * creates and binds one holder per item with view type 0, so each row can be read without a
     * layout pass.
     */
    private static View[] rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.table_view);
        await(() -> list.getAdapter() != null);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) list.getAdapter();
        View[] rows = new View[adapter.getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows[i] = holder.itemView;
        }
        return rows;
    }

    /**
     * Clicks pay and checks that PayBrowserActivity was started for a result with a BillingRequest
     * URL. Fetching that URL must return the form for bill 1002. Returns the started request so
     * the caller can send back a result.
     */
    private static IntentForResult pay(Activity activity, View button) throws Exception {
        button.performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayBrowserActivity.class.getName(), started.intent.getComponent().getClassName());
        String url = started.intent.getStringExtra(PayBrowserActivity.Pay_URL);
        assertTrue(url.startsWith("http://localhost:8080/GetPay/BillingRequest?receivedBytes="));
        assertTrue(new String(new URL(url).openStream().readAllBytes(), UTF_8).contains("name=\"bill\" value=\"1002\""));
        return started;
    }

    @Test
    public void unpaidListShowsBillsAndPaysThroughBank() throws Exception {
        signInAli();
        NotPaidChgBillsActivity activity = launch(NotPaidChgBillsActivity.class, null);
        View[] rows = rows(activity);
        // Two unpaid bills for Ali. The bill number begins with collection 7 and unit 12, the same
        // unit shown in the unit row.
        assertEquals(2, rows.length);
        assertEquals("شماره قبض: 7-12-1405-06", text(rows[0], R.id.bill_no));
        assertEquals("واحد: 12", text(rows[0], R.id.unit_no));
        assertEquals("ماه: شهریور", text(rows[0], R.id.month));
        assertEquals("از تاریخ: 1405/06/01", text(rows[0], R.id.from_date));
        assertEquals("تا تاریخ: 1405/06/31", text(rows[0], R.id.to_date));
        assertEquals("ماه: مهر", text(rows[1], R.id.month));
        pay(activity, rows[0].findViewById(R.id.pay_button));
    }

    @Test
    public void paidListShowsPaidBills() {
        signInAli();
        View[] rows = rows(launch(PaidChgBillsActivity.class, null));
        assertEquals(1, rows.length);
        assertEquals("شماره قبض: 7-12-1405-05", text(rows[0], R.id.bill_no));
        // Paid bills hide the pay button.
        assertEquals(View.GONE, rows[0].findViewById(R.id.pay_button).getVisibility());
    }

    @Test
    public void personWithoutBillsGetsNoDataToast() {
        // Person 103 in collection 8 has no bills, so each list shows the no_data toast. The toast
        // is reset in between so that the second wait needs a new toast.
        signIn("reza", "reza789", 103, 8);
        String noData = launch(PaidChgBillsActivity.class, null).getString(R.string.no_data);
        await(() -> noData.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        launch(NotPaidChgBillsActivity.class, null);
        await(() -> noData.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailShowsBillRowsAndReportsPayment() throws Exception {
        signInAli();
        AccountBalanceDetailActivity activity = launch(AccountBalanceDetailActivity.class, null);
        ViewGroup bills = activity.findViewById(R.id.bill_container);
        // Both bills are added as child views once the detail arrives.
        await(() -> bills.getChildCount() == 2);
        assertEquals("3,670,000", text(activity.getWindow().getDecorView(), R.id.account_balance));
        View bill = bills.getChildAt(0);
        assertEquals("شماره قبض: 7-12-1405-06", text(bill, R.id.bill_no));
        ViewGroup rows = bill.findViewById(R.id.bill_rows);
        // Bill 1002 has four rows, among them water at 3 × 120,000 and a 40,000 reward, and a
        // total of 1,920,000.
        assertEquals(4, rows.getChildCount());
        assertEquals("آب: 3 × 120,000 = 360,000", ((TextView) rows.getChildAt(1)).getText().toString());
        assertEquals("خوش حسابی: 1 × 40,000 = 40,000", ((TextView) rows.getChildAt(3)).getText().toString());
        assertEquals("جمع قبض: 1,920,000 ریال", text(bill, R.id.bill_total));
        assertEquals("جمع قبض: 1,750,000 ریال", text(bills.getChildAt(1), R.id.bill_total));

        IntentForResult started = pay(activity, bill.findViewById(R.id.pay_button));
        // Returning Pay_Called from the payment page makes the detail screen pass that result on
        // and reload, which replaces the bill views.
        shadowOf(activity).receiveResult(started.intent, PayBrowserActivity.Pay_Called, new Intent());
        assertEquals(PayBrowserActivity.Pay_Called, shadowOf(activity).getResultCode());
        await(() -> bills.getChildAt(0) != bill);
    }

    private static ChgBillDetailResponse bill(String json) {
        return new Gson().fromJson(json, ChgBillDetailResponse.class);
    }

    /**
     * Row 0 has a count of 3, which matches 1500 / 500. The penalty row takes FinalCount 2 and the
     * reward row a count of 1. The amount is 1500 + 500 + 200 − 100 = 2100.
     */
    @Test
    public void billTotalAddsPaymentsAndPenaltiesLessRewards() {
        ChgBillDetailResponse full = bill("{PaymentDetailInfo:[{CostTypeTitle:a,TotalPrice:1500,SinglePrice:500},"
                + "{CostTypeTitle:b,TotalPrice:500,SinglePrice:500}],"
                + "PenaltyInfo:[{PenaltyTitle:p,FinalCount:2,SinglePrice:100,PenaltyAmount:200}],"
                + "RewardInfo:[{RewardTitle:r,PriceReward:100}]}");
        List<BillDetailsInfo> rows = General.createBillDetailList(full);
        assertEquals(4, rows.size());
        assertEquals(3, rows.get(0).getCount());
        assertEquals(2, rows.get(2).getCount());
        assertEquals(1, rows.get(3).getCount());
        assertEquals(2100, full.getBillAmount());
        assertEquals(100, full.getDifference());

        // With only a reward, the missing lists add no rows and the amount is 0 − 100 = −100.
        ChgBillDetailResponse rewardOnly = bill("{RewardInfo:[{RewardTitle:r,PriceReward:100}]}");
        assertEquals(1, General.createBillDetailList(rewardOnly).size());
        assertEquals(-100, rewardOnly.getBillAmount());
        assertEquals(-100, rewardOnly.getDifference());
    }
}
