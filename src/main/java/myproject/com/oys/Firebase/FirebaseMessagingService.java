/*
 * Turns each incoming cloud message that carries a notification payload into a system notification
 * that opens Home. onMessageReceived copies the payload fields and an optional numeric "id" from
 * the data map into a PushNotificationData. sendNotification builds the notification from that
 * object and uses the id both as the PendingIntent request code and as the notification id.
 */
package myproject.com.oys.Firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import myproject.com.oys.Home;
import myproject.com.oys.R;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService
{
    private static final String TAG = "MESSAGING SERVICE:";

    public FirebaseMessagingService()
    {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Data-only messages have no notification part and are dropped here.
        if (remoteMessage.getNotification() == null)
            return;
        String icon = remoteMessage.getNotification().getIcon();
        // Stays 0 when the data map has no "id", so all such messages share one notification slot.
        int id = 0;

        String title = remoteMessage.getNotification().getTitle();
        String textMsg = remoteMessage.getNotification().getBody() == null ? "" : remoteMessage.getNotification().getBody();
        String sound = remoteMessage.getNotification().getSound();
        Object ID_Object = remoteMessage.getData().get("id");
        if(ID_Object != null)
        {
            // The id must be an integer string; "42" becomes 42.
            id = Integer.valueOf(ID_Object.toString());
        }

        PushNotificationData pushNotificationData = new PushNotificationData(icon,id,
                title,
                textMsg,
                sound);

        sendNotification(pushNotificationData);
        Log.d(TAG, textMsg);
    }

    private void sendNotification(PushNotificationData pushNotificationData)
    {
        Intent intent = new Intent(this, Home.class);
        intent.putExtra("TEXT", pushNotificationData.getTextMessage());
        // CLEAR_TOP closes any activities above an existing Home in the task instead of stacking
        // another Home on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets the pending intent fire only once; the message text travels to Home
        // as the TEXT extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                pushNotificationData.getId(),
                intent,
                PendingIntent.FLAG_ONE_SHOT);




        NotificationCompat.Builder notificationBuilder = null;
        try {
            // Title and body are URL-decoded as UTF-8, so both "Hi%20there" and "Hi+there" show as
            // "Hi there".
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(URLDecoder.decode(pushNotificationData.getTitle(),"UTF-8"))
                    .setContentText(URLDecoder.decode(pushNotificationData.getTextMessage(),"UTF-8"))
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if(notificationBuilder != null)
        {
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with an id already in use replaces the earlier notification with that id.
            notificationManager.notify(pushNotificationData.getId(), notificationBuilder.build());

        }
        else
        {
            Log.d(TAG, "NUll Notification");
        }
    }
}
