/*
 * Routes Firebase Cloud Messaging events through one shared instance: a device token or an
 * incoming message is forwarded to whichever listener is currently registered. When no listener is
 * registered, a message that carries a data payload is shown as a system notification instead.
 * registerListener stores the listener and reports any token already issued. unRegisterListener
 * clears it, which sends later messages back to the notification path. The static instance and the
 * single listener field are the only state, shared by every caller of getInstance.
 */
package com.quaratra.cursedwords.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.quaratra.cursedwords.MainActivity;
import com.quaratra.cursedwords.R;

public class FCMManager implements FCMListener
{
    /**
     * Created lazily on the first getInstance call; the private constructor makes that the only
     * way to obtain one.
     */
    private static FCMManager instance = null;
    /**
     * Holds at most one listener, so a new registration replaces the previous one; null means
     * messages go to showNotification.
     */
    private FCMListener mFCMListener;

    private FCMManager() { }

    public static FCMManager getInstance()
    {
        if (instance == null)
        {
            instance = new FCMManager();
        }
        return instance;
    }

    public void registerListener(FCMListener fcmListener)
    {
        this.mFCMListener = fcmListener;

        // A token that has already been issued is delivered at once, so a listener registered late
        // still receives it; when no token is available yet, nothing is reported here.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if(refreshedToken != null)
        {
            this.mFCMListener.onDeviceRegistered(refreshedToken);
        }
    }

    public void unRegisterListener()
    {
        this.mFCMListener = null;
    }

    public String getToken()
    {
        // Read fresh on each call, and null when no token has been issued yet.
        return FirebaseInstanceId.getInstance().getToken();
    }

    @Override
    public void onDeviceRegistered(String token)
    {
        // With no listener registered, the token is dropped.
        if (mFCMListener != null)
        {
            mFCMListener.onDeviceRegistered(token);
        }
    }

    @Override
    public void onMessage(RemoteMessage remoteMessage, Context context)
    {
        // A registered listener takes over all message handling, so no notification is posted here
        // for its messages.
        if (mFCMListener != null) {
            mFCMListener.onMessage(remoteMessage, context);
        } else {
            // handle simple notifications
            if (remoteMessage.getData().size() > 0)
            {
                // The body is the "message" entry of the data map. The fixed id 99 makes each new
                // fallback notification replace the previous one instead of stacking.
                showNotification(context, 99, "Cursed Words", remoteMessage.getData().get("message"));
            }
        }
    }

    /**
     * Shows a notification with this title and message under this id; a tap opens MainActivity.
     */
    public static void showNotification(Context context, int id, String title, String message)
    {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // This id must match the channel id given to the builder below. Creating a channel
            // that already exists leaves its importance as first set.
            String channelId = "cw_channel_02";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, "Cursed Words Games", importance);
            notificationManager.createNotificationChannel(channel);
        }

        // The builder uses the same channel literal that was created above for API 26 and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "cw_channel_02")
                .setSmallIcon(R.drawable.ic_stat_name)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(message);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // that is updated in place.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(intent);

        Notification notification = notificationBuilder.build();
        // Set on the built object, so a tap dismisses the notification and posting plays the
        // default sound.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;

        // Posting with an id that is already showing replaces that notification.
        notificationManager.notify(id, notification);
    }
}
