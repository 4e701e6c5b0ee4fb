/*
 * Shows Notification objects with subject, message and creation time, and tracks checked ones in
 * selectedNotifications. That list belongs to the adapter and outlives recycled rows. Each bind
 * restores a row's check box from it. getSelctedList returns only selected items still in the
 * notifications list, so items the caller has already removed are left out.
 */
package com.melrilor.borjobaro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.models.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of stored notifications, each with a check box to select it for deletion. The list is the
 * caller's own, which removes deleted items from it and notifies this adapter.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private Context context;
    private List<Notification> notifications;
    /**
     * Membership uses Notification.equals, through contains and remove.
     */
    private List<Notification> selectedNotifications = new ArrayList<>();

    public NotificationAdapter(Context context, List<Notification> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Notification notification = notifications.get(position);

        holder.subject.setText(notification.getSubject());
        holder.message.setText(notification.getMessage());
        // createAt is a time in milliseconds, formatted in the device's default time zone.
        holder.date.setText(DateFormat.format("yyyy/MM/dd HH:mm", notification.getCreateAt()));

        // A recycled row must not report its old notification's change
        holder.select.setOnCheckedChangeListener(null);
        // The check state comes from the selection list, not from whatever the reused row showed
        // before.
        holder.select.setChecked(selectedNotifications.contains(notification));
        holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The listener fires only on a change, so checking adds the notification once and
                // unchecking removes it.
                if (isChecked)
                    selectedNotifications.add(notification);
                else
                    selectedNotifications.remove(notification);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    // Selected notifications that were not deleted from the list since
    public List<Notification> getSelctedList() {
        // A new list is returned, so the caller can change it without touching the selection. For
        // example, with A and B selected and A removed from notifications, the result is [B].
        List<Notification> selected = new ArrayList<>();
        for (Notification notification : selectedNotifications) {
            if (notifications.contains(notification))
                selected.add(notification);
        }
        return selected;
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets content and
     * the listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView subject, message, date;
        CheckBox select;

        public ViewHolder(View itemView) {
            super(itemView);
            subject = (TextView) itemView.findViewById(R.id.subject);
            message = (TextView) itemView.findViewById(R.id.message);
            date = (TextView) itemView.findViewById(R.id.date);
            select = (CheckBox) itemView.findViewById(R.id.select);
        }
    }
}
