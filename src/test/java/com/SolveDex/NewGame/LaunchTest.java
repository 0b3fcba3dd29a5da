/*
 * Starts the app as the launcher would: it builds MySplashActivity, lets two seconds of
 * main-looper time pass so the splash's delayed stop runs, then checks that MainActivity was
 * started and the splash is finishing. Building MainActivity from that intent must send the init
 * callback as the first Unity message.
 */
package com.SolveDex.NewGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashEndsInMainActivity() {
		// The message list is static and shared by every test in the JVM, so it is emptied before
		// anything is built.
		UnityPlayer.messages.clear();
		MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
		// SFOnlineSplashActivity posts onSplashStop with a 2000 ms delay, so a shorter idle leaves
		// no started intent and started would be null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Robolectric.buildActivity(MainActivity.class, started).setup();
		assertEquals("SDKManager.InitCallBack true", UnityPlayer.messages.get(0));
	}
}
