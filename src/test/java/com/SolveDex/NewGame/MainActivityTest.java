/*
 * Drives the MainActivity methods that the game calls and checks two records: UnityPlayer.messages
 * for callbacks to the game and SFOnlineHelper.reports for requests to the channel SDK.
 * resetStandIns restores the shared static fields before each test. start() sets a channel id,
 * builds the activity and drops its start-up messages, so each test sees only its own calls.
 */
package com.SolveDex.NewGame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.snowfish.cn.ganga.base.IUtils;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Worked mapping against ROLE_JSON: 1 is zoneId, S1 zoneName, Bob roleName, 42 roleId, 10
	 * roleLevel, 0 vip, 500 balance and none partyName. The JSON keys come out in a different
	 * order from the input fields.
	 */
	static final String ROLE = "1}{S1}{Bob}{42}{10}{0}{500}{none";
	static final String ROLE_JSON = "{\"roleId\":\"42\",\"roleName\":\"Bob\",\"roleLevel\":\"10\",\"zoneId\":\"1\","
			+ "\"zoneName\":\"S1\",\"balance\":\"500\",\"vip\":\"0\",\"partyName\":\"none\"}";
	/**
	 * assertEquals compares the whole value, so any extra or missing flag on the decor view fails.
	 */
	static final int HIDDEN = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

	/**
	 * Every test starts with init succeeding, the next login succeeding, payments unpaid, the
	 * token "local-token" and no channel id.
	 */
	@Before
	public void resetStandIns() {
		UnityPlayer.messages.clear();
		SFOnlineHelper.reports.clear();
		SFOnlineHelper.initResult = "success";
		SFOnlineHelper.failNextLogin = false;
		SFOnlineHelper.payNextPaid = false;
		SFOnlineHelper.token = "local-token";
		IUtils.channelId = "";
	}

	/**
	 * The channel id is set before the activity is built, so it is already in place during set-up.
	 * Clearing messages drops the init callback.
	 */
	static MainActivity start(String channel) {
		IUtils.channelId = channel;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		UnityPlayer.messages.clear();
		return activity;
	}

	/**
	 * Throws IndexOutOfBoundsException if no message was sent.
	 */
	static String lastMessage() {
		return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
	}

	@Test
	public void startUpReportsInitKeepsScreenOnAndHidesBars() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The list holds exactly one message, so start-up sends nothing besides the init result.
		assertEquals(Arrays.asList("SDKManager.InitCallBack true"), UnityPlayer.messages);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(HIDDEN, activity.getWindow().getDecorView().getSystemUiVisibility());
	}

	@Test
	public void failedSdkInitReportsFalse() {
		// SFOnlineHelper hands initResult straight to the init listener, so MainActivity must
		// report any answer other than "success" as false.
		SFOnlineHelper.initResult = "fail";
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(Arrays.asList("SDKManager.InitCallBack false"), UnityPlayer.messages);
	}

	@Test
	public void loginSetsUidAndEncodedSign() {
		// The space, plus, slash and equals sign check how the sign is encoded.
		SFOnlineHelper.token = "a b+c/=";
		MainActivity activity = start("{05930680-2E28F21C}");
		activity.login(0);
		assertEquals("SDKManager.LoginCallBack true", lastMessage());
		assertEquals("10001", activity.getUid());
		// Worked: the form-encoded token "a b+c/=" becomes "a+b%2Bc%2F%3D". Then comes "=" and the
		// form-encoded channel id, where the braces become %7B and %7D.
		assertEquals("a+b%2Bc%2F%3D=%7B05930680-2E28F21C%7D", activity.getSign());

		// failNextLogin clears itself, so only this one login fails.
		SFOnlineHelper.failNextLogin = true;
		activity.login(0);
		assertEquals("SDKManager.LoginCallBack false", lastMessage());

		activity.logout();
		assertEquals("SDKManager.LogoutCallBack true", lastMessage());
	}

	@Test
	public void payAsksForFenAndReportsUnpaid() {
		MainActivity activity = start("");
		// Worked: price 6.00 becomes 600 fen and count 5 becomes the name "Gemsx5". The SDK is
		// sent count 1, and the last field, order7, becomes the callback info.
		assertEquals(3, activity.pay(ROLE + "}{x}{Gems}{5}{6.00}{y}{order7"));
		assertEquals(Arrays.asList("pay 600 Gemsx5 1 order7"), SFOnlineHelper.reports);
		// With payNextPaid false, the helper calls onFailed.
		assertEquals("SDKManager.PayCallBack false", lastMessage());

		// 0.29 × 100 in double arithmetic is just under 29, so this checks that the price is
		// rounded to 29, not truncated to 28. A count of 1 leaves the name without "x1".
		activity.pay(ROLE + "}{x}{Gems}{1}{0.29}{y}{order8");
		assertEquals("pay 29 Gems 1 order8", SFOnlineHelper.reports.get(1));
	}

	@Test
	public void paidOnLezhuoPostsPayData() {
		MainActivity activity = start("{05930680-2E28F21C}");
		// Like failNextLogin, payNextPaid applies to one payment only.
		SFOnlineHelper.payNextPaid = true;
		activity.pay(ROLE + "}{x}{Gems}{5}{6.00}{y}{order7");
		// When paid under this channel id, the first eight fields are also reported as role JSON
		// under postPostPayData.
		assertEquals(Arrays.asList("pay 600 Gemsx5 1 order7", "setData postPostPayData " + ROLE_JSON), SFOnlineHelper.reports);
		assertEquals("SDKManager.PayCallBack true", lastMessage());
	}

	@Test
	public void quitWithoutExitScreenShowsTheGamePanel() {
		MainActivity activity = start("");
		assertTrue(activity.OpenQuitPanel());
		// SFOnlineHelper.exit answers onNoExiterProvide, so the game is asked to show its own quit
		// panel.
		assertTrue(activity.quit());
		assertEquals("SDKManager.ShowQuitPanelBack true", lastMessage());
		// After quit, OpenQuitPanel no longer returns true.
		assertFalse(activity.OpenQuitPanel());
	}

	@Test
	public void setUserInfoReportsOncePerLogin() {
		MainActivity activity = start("{164B940D-82A0EC42}");
		activity.login(0);
		// The first setUserInfo after a login sends four reports in this order.
		activity.setUserInfo(ROLE, false);
		List<String> reports = SFOnlineHelper.reports;
		assertEquals("setData enterServer " + ROLE_JSON, reports.get(0));
		assertEquals("setRoleData 42 Bob 10 1 S1", reports.get(1));
		assertEquals("setData realnamereg " + ROLE_JSON, reports.get(2));
		// ROLE_JSON has a single "}", so replace appends a roleLevelMTime key at the end. Its time
		// value is not checked, hence startsWith.
		assertTrue(reports.get(3).startsWith("setData levelup " + ROLE_JSON.replace("}", ",\"roleLevelMTime\":")));
		assertEquals(4, reports.size());

		reports.clear();
		// In the same login, a created role sends only createrole, with no second enterServer.
		activity.setUserInfo(ROLE, true);
		assertEquals(1, reports.size());
		assertTrue(reports.get(0).startsWith("setData createrole " + ROLE_JSON.replace("}", ",\"roleCTime\":")));

		reports.clear();
		// A fresh login makes enterServer go out again.
		activity.login(0);
		// With only five fields, the JSON stops at zoneName and leaves out balance, vip and
		// partyName.
		activity.setUserInfo("1}{S1}{Bob}{42}{10", false);
		assertEquals("setData enterServer {\"roleId\":\"42\",\"roleName\":\"Bob\",\"roleLevel\":\"10\",\"zoneId\":\"1\",\"zoneName\":\"S1\"}",
				reports.get(0));
	}

	@Test
	public void setCtrlSystemUiShowsAndHidesBars() {
		MainActivity activity = start("");
		View decor = activity.getWindow().getDecorView();
		// Passing false clears every flag, down to 0.
		activity.SetCtrlSystemUI(false);
		assertEquals(0, decor.getSystemUiVisibility());
		activity.SetCtrlSystemUI(true);
		assertEquals(HIDDEN, decor.getSystemUiVisibility());
	}

	@Test
	public void versionClipboardAndAssets() throws Exception {
		MainActivity activity = start("");
		assertEquals("1.0", activity.GetVersion());

		// Text written with ToCutPanel is read back by GetCutPanel.
		activity.ToCutPanel("copied text");
		assertEquals("copied text", activity.GetCutPanel());
		// From the game's thread, the clipboard's current text.
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, "pasted text"));
		FutureTask<String> read = new FutureTask<>(activity::GetCutPanel);
		new Thread(read).start();
		// The main looper is run until the task finishes, so a GetCutPanel that waits on work
		// posted to the main thread can complete instead of blocking.
		while (!read.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("pasted text", read.get());

		byte[] data = activity.loadByte("data.txt");
		try (InputStream in = activity.getAssets().open("data.txt")) {
			// Needs more than a kilobyte, so the comparison covers more than a small first read.
			assertTrue(data.length > 1024);
			assertArrayEquals(in.readAllBytes(), data);
		}
		// A missing asset gives null rather than an exception.
		assertNull(activity.loadByte("missing.txt"));
	}

	@Test
	public void deviceInfo() throws Exception {
		MainActivity activity = start("");
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("wifi", activity.getAPNType());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// With no active network, the result is an empty string, not null.
		assertEquals("", activity.getAPNType());

		// This reads the host's /proc/meminfo, whose first line is "MemTotal: N kB". For example,
		// 16384000 kB is expected as 16000 MB.
		try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
			String[] memTotal = meminfo.readLine().trim().split(" +");
			assertEquals("MemTotal:", memTotal[0]);
			assertEquals(Long.parseLong(memTotal[1]) / 1024, activity.getTotalMemorySize(activity));
		}
	}

	@Test
	public void installApkViewsThePackage() {
		MainActivity activity = start("");
		// Installing opens a VIEW intent with the file's URI and the APK MIME type.
		activity.installApk("/sdcard/update.apk");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}
}
