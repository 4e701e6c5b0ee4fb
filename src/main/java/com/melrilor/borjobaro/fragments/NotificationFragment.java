/*
 * Lists stored notifications and lets the user delete the selected ones through the toolbar's
 * trash item. The list is loaded newest first in `onCreateView` and handed to the adapter, which
 * tracks the selection. Deletion needs confirmation in a dialog. Each selected notification is
 * removed from the database and from the fragment's list before the adapter is told the data
 * changed.
 */
package com.melrilor.borjobaro.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.adapters.NotificationAdapter;
import com.melrilor.borjobaro.dataAccess.NotificationAccess;
import com.melrilor.borjobaro.models.Notification;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class NotificationFragment extends Fragment {

    private RecyclerView notificationView;
    /**
     * The list loaded in `onCreateView` and passed to the adapter; deletions remove entries from
     * it.
     */
    private  List<Notification> notifications;
    private NotificationAdapter notificationAdapter;

    public NotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's `onCreateOptionsMenu` and `onOptionsItemSelected` are not
        // called.
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's menu inflater rather than the `inflater` parameter.
        getActivity().getMenuInflater().inflate(R.menu.trash_menu, menu);
    }

    public static NotificationFragment newInstance() { return  new NotificationFragment();}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        this.notificationView = (RecyclerView) rootView.findViewById(R.id.notification_view);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        this.notificationView.setLayoutManager(layoutManager);

        // Newest first, as `NotificationAccess.GetAll` sorts by creation time descending.
        notifications = NotificationAccess.GetAll();
        notificationAdapter = new NotificationAdapter(this.getContext(), notifications);

        this.notificationView.setAdapter(notificationAdapter);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete){
            // Before `onCreateView` has run, both fields are null. The delete item then does
            // nothing but is still reported as handled.
            if (notificationAdapter != null && notifications != null){
            final List<Notification> selctedNotifications = notificationAdapter.getSelctedList();
            // With nothing selected, an error toast is shown and no dialog opens.
            if (selctedNotifications.size() == 0){
                Toasty.error(getContext(),getContext().getString(R.string.notification_empty_select), Toast.LENGTH_SHORT,true).show();
                return true;
            }
            AwesomeInfoDialog awesomeInfoDialog = new AwesomeInfoDialog(getContext());
            awesomeInfoDialog.setPositiveButtonText(getString(R.string.dialog_yes_button))
                    .setNegativeButtonText(getString(R.string.dialog_no_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                    .setNegativeButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                    .setCancelable(true)
                    .setColoredCircle(R.color.dialogErrorBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                    .setMessage(getString(R.string.delete_veriefication))
                    .setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // Runs only on the positive button. Each selected row is deleted by id
                            // in the database, then dropped from the in-memory list, and the
                            // adapter is refreshed once at the end.
                            for (Notification notification : selctedNotifications) {
                                NotificationAccess.Delete(notification.getId());
                                notifications.remove(notification);
                            }
                            notificationAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButtonClick(new Closure() {
                        // The negative button just closes the dialog and leaves the list as it
                        // was.
                        @Override
                        public void exec() {
                        }
                    })
                    .show();
        }
            // Returning true marks the delete item as handled even when nothing was deleted.
            return true;
        }
        // Any other menu item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
