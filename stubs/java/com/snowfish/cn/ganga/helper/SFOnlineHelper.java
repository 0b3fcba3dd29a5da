// Stand-in for the channel SDK's SFOnlineHelper. It signs in one local user, has no billing (every
// payment answers unpaid unless a test sets the next one paid) and no exit screen, and contacts no
// server: its reports to the channel are printed and kept for the tests.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;

import com.snowfish.cn.ganga.base.IUtils;

import java.util.ArrayList;
import java.util.List;

public class SFOnlineHelper
{
	/** What init answers; a test may set a failure. */
	public static String initResult = "success";
	/** The local user that login signs in. */
	public static String userId = "10001";
	public static String token = "local-token";
	/** Set by a test to make the next login fail. */
	public static boolean failNextLogin = false;
	/** Set by a test to make the next payment succeed; payments are unpaid otherwise. */
	public static boolean payNextPaid = false;
	/** Each pay request and report as one line, oldest first. */
	public static final List<String> reports = new ArrayList<String>();

	private static SFOnlineLoginListener loginListener;
	private static int orders = 0;

	private static void report( String line )
	{
		System.out.println( "SFOnlineHelper." + line );
		reports.add( line );
	}

	public static void onCreate( Activity activity, SFOnlineInitListener listener )
	{
		listener.onResponse( initResult, "success".equals( initResult ) ? "" : "init failed" );
	}

	public static void setLoginListener( Activity activity, SFOnlineLoginListener listener )
	{
		loginListener = listener;
	}

	public static void login( Activity activity, Object customParams )
	{
		if( failNextLogin )
		{
			failNextLogin = false;
			loginListener.onLoginFailed( "login failed", customParams );
			return;
		}
		loginListener.onLoginSuccess( new SFOnlineUser( userId, token, IUtils.getChannelId( activity ) ), customParams );
	}

	public static void logout( Activity activity, Object customParams )
	{
		loginListener.onLogout( customParams );
	}

	/** The price is in fen; callBackUrl is the game server's, which the stand-in never contacts. */
	public static void pay( Context context, int price, String itemName, int count, String callBackInfo,
	        String callBackUrl, SFOnlinePayResultListener listener )
	{
		report( "pay " + price + " " + itemName + " " + count + " " + callBackInfo );
		if( !payNextPaid )
		{
			listener.onFailed( "unpaid" );
			return;
		}
		payNextPaid = false;
		listener.onSuccess( "order" + ( ++orders ) );
	}

	public static void exit( Activity activity, SFOnlineExitListener listener )
	{
		listener.onNoExiterProvide();
	}

	public static void setData( Context context, String key, String value )
	{
		report( "setData " + key + " " + value );
	}

	public static void setRoleData( Context context, String roleId, String roleName, String roleLevel, String zoneId,
	        String zoneName )
	{
		report( "setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName );
	}

	public static void onPause( Activity activity )
	{
	}

	public static void onResume( Activity activity )
	{
	}

	public static void onStop( Activity activity )
	{
	}

	public static void onRestart( Activity activity )
	{
	}

	public static void onDestroy( Activity activity )
	{
	}
}
