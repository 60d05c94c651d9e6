/*
 * Callbacks through which FCMManager hands device tokens and incoming messages to a registered
 * receiver.
 */
package com.quaratra.cursedwords.fcm;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public interface FCMListener
{
    void onDeviceRegistered(String token);
    void onMessage(RemoteMessage message, Context context);
}
