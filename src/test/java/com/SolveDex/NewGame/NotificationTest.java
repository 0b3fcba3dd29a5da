/*
 * Schedules notifications through UnityNotificationManager's static methods and advances the main
 * looper so that auto-scheduled alarms fire. The tests check the alarm type and time, that a
 * second add with the same id replaces the first, that nothing is posted while MainActivity is the
 * top task, and that a repeating alarm outlives cleared notifications until its own id is
 * cancelled.
 */
package com.SolveDex.NewGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.SolveDex.NewGame.Utils.UnityNotificationManager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	MainActivity activity;
	AlarmManager alarms;
	NotificationManager notifications;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Without auto-scheduling, due alarms would not send their PendingIntents and nothing
		// would be posted.
		ShadowAlarmManager.setAutoSchedule(true);
	}

	/**
	 * Advances the main looper clock by millis and runs each task that falls due.
	 */
	void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void delayedNotificationIsPostedWhenItFalls() {
		// The game's code reads Robolectric's clock (robolectric.properties), which is the uptime.
		long now = SystemClock.uptimeMillis();
		UnityNotificationManager.AddNotification(5, 60000, "Energy", "Half");
		// Same id 5: the second add replaces the first, so "Full" is what gets posted.
		UnityNotificationManager.AddNotification(5, 60000, "Energy", "Full");
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(now + 60000, alarm.getTriggerAtMs());

		// At 59999 ms nothing has fired; one more millisecond reaches the trigger time exactly.
		pass(59999);
		assertEquals(0, shadowOf(notifications).size());
		pass(1);
		Notification posted = shadowOf(notifications).getNotification(5);
		assertEquals("Energy", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Full", posted.extras.getString(Notification.EXTRA_TEXT));

		UnityNotificationManager.CancelNotifications();
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void noNotificationWhileTheGameIsOnTop() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(activity, MainActivity.class);
		// With MainActivity as the top activity, the alarm still fires but no notification is
		// posted.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		UnityNotificationManager.AddNotification(5, 1000, "Energy", "Full");
		pass(1000);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void repeatingNotificationRepeatsUntilCancelled() {
		UnityNotificationManager.AddRepeatingNotification(6, 1000, "Gift", "Soon", 5000);
		UnityNotificationManager.AddRepeatingNotification(6, 1000, "Gift", "Ready", 5000);
		assertEquals(5000, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());
		pass(1000);
		// CancelNotifications clears posted notifications but leaves the repeating alarm, which
		// fires again at 6000 ms and posts "Ready".
		UnityNotificationManager.CancelNotifications();
		pass(5000);
		assertEquals(1, shadowOf(notifications).size());
		assertEquals("Ready", shadowOf(notifications).getNotification(6).extras.getString(Notification.EXTRA_TEXT));

		// Cancelling by id removes the alarm itself, so no alarm is left scheduled.
		UnityNotificationManager.CancelNotification(6);
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}
}
