/*
 * Binds a list of ChgBillResponse objects to RecyclerView rows showing bill number, unit, month
 * and date range. The pay button is hidden for bills whose paid flag is TRUE. Otherwise it calls
 * General.payBill with the first stored user and that bill's id. The list is kept by reference,
 * and its size is the item count.
 */
package com.melrilor.borjobaro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.dataAccess.UserAccess;
import com.melrilor.borjobaro.responses.ChgBillResponse;
import com.melrilor.borjobaro.utils.General;

import java.util.ArrayList;

/**
 * Rows of charge bills; an unpaid bill's row has a pay button.
 */
public class ChgBillAdapter extends RecyclerView.Adapter<ChgBillAdapter.ViewHolder> {

    private Context context;
    private ArrayList<ChgBillResponse> chgBills;

    public ChgBillAdapter(Context context, ArrayList<ChgBillResponse> chgBills) {
        this.context = context;
        this.chgBills = chgBills;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chg_bill_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChgBillResponse bill = chgBills.get(position);

        holder.billNo.setText(context.getString(R.string.bill_no_format, bill.getBillNo()));
        holder.unitNo.setText(context.getString(R.string.unit_no_format, bill.getUnitNo()));
        holder.month.setText(context.getString(R.string.month_format, bill.getMonthName()));
        holder.fromDate.setText(context.getString(R.string.from_date_format, bill.getFromDate()));
        holder.toDate.setText(context.getString(R.string.to_date_format, bill.getToDate()));

        // Boolean.TRUE.equals treats a null paid flag as unpaid and avoids unboxing null.
        if (Boolean.TRUE.equals(bill.getPaid())) {
            holder.payButton.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because holders are reused. A row taken over from
            // a paid bill would otherwise keep its button hidden.
            holder.payButton.setVisibility(View.VISIBLE);
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    var users = UserAccess.getAll();
                    // Users are read when the button is tapped, and null is passed when none is
                    // stored.
                    General.payBill(context, users.size() > 0 ? users.get(0) : null, bill.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return chgBills.size();
    }

    /**
     * Looks up each row's views once when the holder is created, so binding only sets text and
     * listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView billNo, unitNo, month, fromDate, toDate;
        Button payButton;

        public ViewHolder(View itemView) {
            super(itemView);
            billNo = (TextView) itemView.findViewById(R.id.bill_no);
            unitNo = (TextView) itemView.findViewById(R.id.unit_no);
            month = (TextView) itemView.findViewById(R.id.month);
            fromDate = (TextView) itemView.findViewById(R.id.from_date);
            toDate = (TextView) itemView.findViewById(R.id.to_date);
            payButton = (Button) itemView.findViewById(R.id.pay_button);
        }
    }
}
