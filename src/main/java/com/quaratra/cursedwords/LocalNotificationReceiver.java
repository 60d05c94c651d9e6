/*
 * Takes the id, title and message extras from the fired alarm's intent and passes them to
 * FCMManager.showNotification; a missing id becomes 0 and missing strings become null.
 */
package com.quaratra.cursedwords;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaratra.cursedwords.fcm.FCMManager;

/**
 * Receives the alarm that MainActivity.localNotification sets and shows its notification.
 */
public class LocalNotificationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		FCMManager.showNotification(context, intent.getIntExtra("id", 0), intent.getStringExtra("title"), intent.getStringExtra("message"));
	}
}
