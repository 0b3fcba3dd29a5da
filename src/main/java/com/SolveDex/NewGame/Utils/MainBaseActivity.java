/*
 * Keeps the screen on and forwards SDK results to Unity as string messages to the SDKManager
 * object, while holding account and channel values that the game reads through getters. At this
 * level login, logout, relogin, switchAccount and report do nothing, pay returns 0, and
 * OpenQuitPanel and quit return false; init only acts on init_error.
 */
package com.SolveDex.NewGame.Utils;

import android.os.Bundle;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class MainBaseActivity extends GameBaseActivity
{
	//内存小，需要关闭游戏
	public boolean	init_error	= false;
	protected String	uid			= "0";
	protected String	sign		= "";
	protected int		timestamp_s	= 0;

	protected int		sdkid		= 0;
	protected int		channelid	= 0;
	protected int		subchannelid	= 0;
	protected int		phoneSize		= 0;

	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Passing the same flag as value and mask turns on only FLAG_KEEP_SCREEN_ON, so the
		// display stays awake while this window is visible.
		this.getWindow(  ).setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
	}

	/**
	 * Each callback turns its boolean into the text true or false, since UnitySendMessage carries
	 * only a string; switchCallBack always sends true.
	 */
	public void initCallBack( boolean result )
	{
		UnityPlayer.UnitySendMessage( "SDKManager", "InitCallBack", result ? "true" : "false" );
	}

	public void loginCallBack( boolean result )
	{
		UnityPlayer.UnitySendMessage( "SDKManager", "LoginCallBack", result ? "true" : "false" );
	}

	public void logoutCallBack( boolean result )
	{
		UnityPlayer.UnitySendMessage( "SDKManager", "LogoutCallBack", result ? "true" : "false" );
	}

	public void payCallBack( boolean result )
	{
		UnityPlayer.UnitySendMessage( "SDKManager", "PayCallBack", result ? "true" : "false" );
	}

	public void switchCallBack(  )
	{
		UnityPlayer.UnitySendMessage( "SDKManager", "SwitchCallBack", "true" );
	}
	public int getSDKId(  )
	{
		return sdkid;
	}

	public void init( int _sdkid )
	{
		// When init_error is set, finish closes this activity; otherwise the call does nothing.
		if( init_error )
		{
			finish(  );
		}
	
	}

	public int getChannelId(  )
	{
		return channelid;
	}

	public int getSubChannelId(  )
	{
		return subchannelid;
	}

	public void login( int _sdkid )
	{

	}
	public void logout(  )
	{

	}
	public void relogin( int _sdkid )
	{

	}
	public void switchAccount(  )
	{

	}

	public int pay( String _payinfo )
	{
		return 0;
	}

	public void report( String _roleId, String _rolename, boolean _isCreate )
	{

	}

	public boolean OpenQuitPanel(  )
	{
		return false;
	}

	public void ShowQuitPanelBack( boolean _result )
	{
		UnityPlayer.UnitySendMessage( "SDKManager", "ShowQuitPanelBack", _result ? "true" : "false" );
	}

	public boolean quit(  )
	{
		return false;
	}


	public boolean isMemoryTooSmall(  )
	{
		return init_error;
	}

	public String getSign(  )
	{
		return sign;
	}

	public int getPhoneMemorySize(  )
	{
		return phoneSize;
	}

	public String getUid(  )
	{
		return uid;
	}
	
	public int getTimeStamp_s(  )
	{
		return timestamp_s;
	}
	public void setUid( String uid )
	{
		this.uid = uid;
	}
}
