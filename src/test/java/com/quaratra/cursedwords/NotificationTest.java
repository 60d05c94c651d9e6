/*
 * Checks local notifications from scheduling through to display, and the routing of push messages,
 * using the shadow AlarmManager and NotificationManager. A local notification sets an alarm whose
 * broadcast LocalNotificationReceiver turns into a notification under the same id. A push message
 * goes to the engine while the activity is resumed and becomes a notification once it is paused.
 */
package com.quaratra.cursedwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.quaratra.cursedwords.fcm.FCMMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotificationTest extends EngineTest
{
    private NotificationManager notifications;

    @Before
    public void findNotifications()
    {
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void localNotificationShowsWhenItsAlarmFires() throws Exception
    {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // localNotification takes a time in whole seconds; one 10 seconds in the past schedules no
        // alarm.
        long now = System.currentTimeMillis() / 1000;
        activity.localNotification(7, "Daily words", "New puzzles", now - 10);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        activity.localNotification(7, "Daily words", "New puzzles", now + 60);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger time, converted to milliseconds, is an RTC_WAKEUP alarm; 1500 ms of slack
        // covers the truncation to seconds and the time the test takes to run.
        assertEquals((now + 60) * 1000, alarm.getTriggerAtMs(), 1500);

        // Firing the alarm's PendingIntent sends the broadcast, and idling the looper runs the
        // receiver, which shows notification 7.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getNotification(7);
        assertEquals("Daily words", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New puzzles", shown.extras.getString(Notification.EXTRA_TEXT));

        // Cancelling by id removes the pending alarm.
        activity.cancelLocalNotification(7);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void pushMessageReachesTheEngineWhileResumedElseShowsANotification()
    {
        FCMMessagingService service = Robolectric.setupService(FCMMessagingService.class);
        Bundle data = new Bundle();
        data.putString("message", "Your turn");

        // While the activity is resumed, the message reaches the engine as nativeOnMessage() and
        // no notification is shown.
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals("nativeOnMessage()", engine().get(engine().size() - 1));
        assertEquals(0, notifications.getActiveNotifications().length);

        controller.pause();
        service.onMessageReceived(new RemoteMessage(data));
        // After pause the last engine call is still nativeOnPause, so the message went to
        // notification 99 instead of the engine.
        assertEquals("nativeOnPause()", engine().get(engine().size() - 1));
        assertEquals("Your turn", shadowOf(notifications).getNotification(99).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void registerIdIsEmptyWithoutAToken()
    {
        // Before any token arrives, the register id is an empty string rather than null.
        assertEquals("", activity.fcmClientGetRegisterId());
    }
}
