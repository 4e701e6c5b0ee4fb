/*
 * Receives Firebase Cloud Messaging pushes and turns the JSON list in the "MessageList" data entry
 * into stored records and a system notification. onMessageReceived hands the message to
 * messageListProcessing. That method parses the list and keeps only user messages, with the
 * logged-in user's id filled in. It saves each one through NotificationAccess and passes the kept
 * list to sendNotification, which posts one notification. Permission-access entries only trigger a
 * permission refresh and are neither shown nor stored. Both layers catch and log exceptions, so a
 * failure stops the batch at the failing entry: earlier inserts remain and no notification is
 * posted.
 */
package com.melrilor.borjobaro.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.activites.LoginActivity;
import com.melrilor.borjobaro.communicators.Permission;
import com.melrilor.borjobaro.dataAccess.NotificationAccess;
import com.melrilor.borjobaro.dataAccess.UserAccess;
import com.melrilor.borjobaro.enums.NotificationType;
import com.melrilor.borjobaro.models.Notification;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    /**
     * Extra key that sendNotification sets to true on the LoginActivity intent, marking a launch
     * that came from tapping the notification.
     */
    public static final String Notification_Intent="Notification_Intent";

    /**
     * Kept to 23 characters, the tag length that Log enforces on older Android versions.
     */
    private static final String TAG = "FirebaseMessagingServic";
    @Override
    public void onDeletedMessages() {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Catches anything that escapes processing, so no exception leaves the Firebase callback.
        try {
            messageListProcessing(remoteMessage);
        }catch (Exception e){
            Log.e(TAG, e.getMessage() , e);
        }
    }


    /**
     * A payload without a "MessageList" key is ignored entirely. Parsing, filtering, inserting and
     * posting all happen inside one try block.
     */
    private void messageListProcessing(RemoteMessage remoteMessage) {
        try {

            if(remoteMessage.getData().containsKey("MessageList")){

                String messageListJson=remoteMessage.getData().get("MessageList");
                Gson gson = new Gson();

                // TypeToken keeps the List<Notification> element type, which erasure would
                // otherwise lose, so Gson builds Notification objects rather than maps.
                Type type=new TypeToken<List<Notification>>(){}.getType();
                // Gson returns null for a null or empty string, and the loop below then throws;
                // the catch further down logs it.
                List<Notification> messageList= gson.fromJson(messageListJson,type );
                // Takes the id of the first stored user; an empty user table throws
                // IndexOutOfBoundsException and nothing is processed.
                String loginPersonId= String.valueOf(UserAccess.getAll().get(0).getUserId());
                List<Notification> shownMessageList=new ArrayList<>();
                for (Notification message : messageList) {

                    // Fills in the placeholder before the message is stored and shown, e.g. "Bill
                    // for $this__personid$" with user id 42 becomes "Bill for 42". A null message
                    // text throws here.
                    if(message.getCode().equals(NotificationType.UserMessage)){
                        message.setMessage(message.getMessage().replace("$this__personid$",loginPersonId));
                        shownMessageList.add(message);
                        NotificationAccess.Insert(message);
                    }

                    // A separate if rather than else-if, so an entry matching neither code is
                    // skipped without effect.
                    if(message.getCode().equals(NotificationType.PermissionAccess)){
                        Permission permission=new Permission();
                        permission.getUserAppPerm();
                    }

                }


                // Only user messages are passed; an empty list shows nothing.
                sendNotification(shownMessageList);
            }
        }catch (Exception e){
            Log.e(TAG, e.getMessage() , e);
        }
    }

    /**
     * Builds a single notification for the whole batch. An empty list returns before any
     * notification work is done.
     */
    private void sendNotification(List<Notification> messageList){
        if(messageList.size()==0)
        {
            return;
        }
        String titleNotification;
        String messageNotification;

        // One message shows its own subject and text. Several show the app name and a count
        // sentence, e.g. 3 messages give new_message + " 3 " + new_message_continue.
        if(messageList.size()==1){
            titleNotification=messageList.get(0).getSubject();
            messageNotification=messageList.get(0).getMessage();
        }else{
            titleNotification=getApplicationContext().getString(R.string.app_name);
            messageNotification=getApplicationContext().getString(R.string.new_message)+" "+messageList.size()+" "+getApplicationContext().getString(R.string.new_message_continue);
        }


        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP removes activities above an existing LoginActivity instead of stacking another
        // copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Notification_Intent,true);
        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivities(this, 0, new Intent[]{intent}, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(titleNotification)
                .setContentText(messageNotification)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher));

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new batch replace the previous notification rather than add a
        // second one.
        notificationManager.notify(0, notificationBuilder.build());

    }
}
