/*
 * Pushes messages through the messaging service's onMessageReceived and checks what gets stored
 * and shown. A message carries a JSON array under "MessageList". Entries with code "1" become
 * stored notifications and one system notification, which sums up the count when several arrive.
 * An entry with code "2" refreshes the permission instead. The last test opens the dashboard's
 * notification page, which lists newest first and deletes the selected rows after a confirm
 * dialog.
 */
package com.melrilor.borjobaro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.melrilor.borjobaro.activites.DashBoardActivity;
import com.melrilor.borjobaro.dataAccess.NotificationAccess;
import com.melrilor.borjobaro.dataAccess.PermissionAccess;
import com.melrilor.borjobaro.dataAccess.UserAccess;
import com.melrilor.borjobaro.models.User;
import com.melrilor.borjobaro.notification.FirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class NotificationsTest extends AppTestBase {

    @Test
    public void pushMessagesAreStoredAndNotified() {
        // The stored user id 101 is what the placeholder in a message text is replaced with,
        // giving "for 101".
        UserAccess.insertUpdate(new User(null, 101, 7));
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // A message without a "MessageList" key stores nothing and posts nothing.
        push(new RemoteMessage.Builder("x@gcm.googleapis.com").addData("Other", "[]").build());
        assertTrue(NotificationAccess.GetAll().isEmpty());
        assertTrue(notifications.getAllNotifications().isEmpty());

        // Two entries in one push are both stored. Index 1 is entry "a" because GetAll puts
        // createAt 2000 before 1000. They produce a single system notification whose text is the
        // new_message string, the count 2 and new_message_continue.
        push("[" + message("1", "a", "for $this__personid$", 1000) + "," + message("1", "b", "hi", 2000) + "]");
        assertEquals(2, NotificationAccess.GetAll().size());
        assertEquals("for 101", NotificationAccess.GetAll().get(1).getMessage());
        assertEquals(1, notifications.getAllNotifications().size());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.new_message) + " 2 " + app.getString(R.string.new_message_continue),
                text(notifications.getNotification(0), Notification.EXTRA_TEXT));

        // With a single entry, the notification shows that entry's subject as the title and its
        // message as the text.
        push("[" + message("1", "c", "only", 3000) + "]");
        assertEquals(3, NotificationAccess.GetAll().size());
        assertEquals("c", text(notifications.getNotification(0), Notification.EXTRA_TITLE));
        assertEquals("only", text(notifications.getNotification(0), Notification.EXTRA_TEXT));
    }

    @Test
    public void permissionMessageRefreshesThePermission() {
        signInAli();
        // A code "2" entry is not kept as a notification. The await condition is the permission
        // row the refresh writes, "1,3" for this user.
        push("[" + message("2", "", "", 1000) + "]");
        await(() -> !PermissionAccess.getAll().isEmpty());
        assertEquals("1,3", PermissionAccess.getAll().get(0).getAccesList());
        assertTrue(NotificationAccess.GetAll().isEmpty());
    }

    @Test
    public void notificationsPageListsAndDeletesTheSelected() {
        signInAli();
        // createAt is i * 1000, so s3 is the newest and is listed first.
        for (int i = 1; i <= 3; i++)
            NotificationAccess.Insert(new com.melrilor.borjobaro.models.Notification(null, "1", "s" + i, "m" + i, i * 1000L));
        // The "Notification_Intent" extra set to true opens the dashboard on the notification
        // page.
        DashBoardActivity activity = launch(DashBoardActivity.class,
                new Intent().putExtra("Notification_Intent", true));
        RecyclerView list = activity.findViewById(R.id.notification_view);
        assertEquals(List.of("s3", "s2", "s1"), rows(list, R.id.subject));
        assertEquals(List.of("m3", "m2", "m1"), rows(list, R.id.message));

        // Delete with nothing selected only shows a toast and opens no dialog.
        shadowOf(activity).clickMenuItem(R.id.delete);
        assertEquals(activity.getString(R.string.notification_empty_select), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Selects the first and third rows (s3 and s1). After the confirm and a main-looper idle,
        // only s2 remains on screen and in the database.
        list.getChildAt(0).findViewById(R.id.select).performClick();
        list.getChildAt(2).findViewById(R.id.select).performClick();
        shadowOf(activity).clickMenuItem(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("s2"), rows(list, R.id.subject));
        assertEquals(1, NotificationAccess.GetAll().size());
        assertEquals("s2", NotificationAccess.GetAll().get(0).getSubject());
    }

    private static void push(String messageList) {
        push(new RemoteMessage.Builder("x@gcm.googleapis.com").addData("MessageList", messageList).build());
    }

    private static void push(RemoteMessage message) {
        // setupService builds the service through Robolectric before the message is delivered
        // directly on this thread.
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(message);
    }

    /**
     * Builds one JSON entry, for example ("1","a","hi",1000) gives
     * {"code":"1","subject":"a","message":"hi","createAt":1000}. Values are inserted without
     * escaping, so they must not contain quotes or backslashes.
     */
    private static String message(String code, String subject, String text, long createAt) {
        return String.format("{\"code\":\"%s\",\"subject\":\"%s\",\"message\":\"%s\",\"createAt\":%d}",
                code, subject, text, createAt);
    }

    private static String text(Notification notification, String key) {
        return notification.extras.getCharSequence(key).toString();
    }

    /**
     * Idles the main looper first so pending adapter changes are laid out. Only attached child
     * views are read.
     */
    private static List<String> rows(RecyclerView list, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }
}
