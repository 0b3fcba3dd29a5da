// The start: plays the parts of Android and the Unity engine under Robolectric. It launches
// MySplashActivity as the launcher would, lets the splash end, starts MainActivity from the intent
// that the splash started, then reads the game's calls from standard input, one a line:
//   method arg ...                              a public method of MainActivity.currentActivity
//   UnityNotificationManager.method arg ...     a static method of UnityNotificationManager
//   wait MS                                     lets MS milliseconds of device time pass
// Arguments are separated by spaces and converted to int, long, boolean or String.
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

import com.SolveDex.NewGame.MainActivity;
import com.SolveDex.NewGame.MySplashActivity;
import com.SolveDex.NewGame.Utils.UnityNotificationManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UnityStart {

	private final Set<Notification> shown = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());

	public static void main(String[] args) {
		Result result = new JUnitCore().run(UnityStart.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		// The device's clock starts at the real time, and alarms fire as it passes, by sending their
		// PendingIntents. The game's code reads this clock (robolectric.properties instruments it).
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ShadowAlarmManager.setAutoSchedule(true);
		Activity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			String[] words = line.trim().split(" +");
			if (words[0].isEmpty()) {
				continue;
			}
			try {
				if (words[0].equals("wait") && words.length == 2) {
					pass(Long.parseLong(words[1]));
				} else {
					call(words);
				}
			} catch (IllegalArgumentException e) {
				System.out.println("cannot call " + line + ": " + e.getMessage());
			} catch (InvocationTargetException e) {
				System.out.println(line + " failed: " + e.getCause());
			}
			shadowOf(Looper.getMainLooper()).idle();
			printNewNotifications();
		}
	}

	/** Lets device time pass task by task, so that each alarm's notification is seen. */
	private void pass(long millis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + millis;
		for (long next; (next = looper.getNextScheduledTaskTime().toMillis()) > 0 && next <= end; ) {
			looper.idleFor(Duration.ofMillis(next - SystemClock.uptimeMillis()));
			printNewNotifications();
		}
		looper.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
	}

	private void call(String[] words) throws Exception {
		String name = words[0];
		Class<?> type = MainActivity.currentActivity.getClass();
		Object target = MainActivity.currentActivity;
		if (name.startsWith("UnityNotificationManager.")) {
			name = name.substring("UnityNotificationManager.".length());
			type = UnityNotificationManager.class;
			target = null;
		}
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length
					&& Modifier.isStatic(method.getModifiers()) == (target == null)) {
				Class<?>[] types = method.getParameterTypes();
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					values[i] = convert(args[i], types[i]);
				}
				Object result = method.invoke(target, values);
				if (method.getReturnType() != void.class) {
					System.out.println(result instanceof byte[] ? ((byte[]) result).length + " bytes" : String.valueOf(result));
				}
				return;
			}
		}
		throw new IllegalArgumentException("no such method with " + args.length + " arguments");
	}

	private static Object convert(String word, Class<?> type) {
		if (type == int.class) {
			return Integer.parseInt(word);
		} else if (type == long.class) {
			return Long.parseLong(word);
		} else if (type == boolean.class) {
			if (!word.equals("true") && !word.equals("false")) {
				throw new IllegalArgumentException("not a boolean: " + word);
			}
			return Boolean.parseBoolean(word);
		} else if (type == String.class) {
			return word;
		}
		throw new IllegalArgumentException("cannot pass a " + type.getSimpleName());
	}

	private void printNewNotifications() {
		NotificationManager manager = (NotificationManager) MainActivity.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification posted : manager.getActiveNotifications()) {
			Notification notification = posted.getNotification();
			if (shown.add(notification)) {
				System.out.println("notification " + posted.getId() + " " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
						+ " " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
	}
}
