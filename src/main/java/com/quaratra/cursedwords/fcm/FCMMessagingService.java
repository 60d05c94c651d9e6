/*
 * Forwards each incoming Firebase message, with the application context, and each new registration
 * token to the shared FCMManager instance, so push handling sits in one place.
 */
package com.quaratra.cursedwords.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Hands Firebase's messages and new tokens to FCMManager.
 */
public class FCMMessagingService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        FCMManager.getInstance().onMessage(remoteMessage, getApplicationContext());
    }

    @Override
    public void onNewToken(String token)
    {
        FCMManager.getInstance().onDeviceRegistered(token);
    }
}
