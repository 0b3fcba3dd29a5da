/*
 * Schedules local notifications with AlarmManager and shows them when the alarm fires. The static
 * methods need MainActivity.currentActivity to be set. They build a broadcast Intent aimed back at
 * this receiver, carrying the title, the text and the sound, vibrate and light switches as extras,
 * and they use the notification id as the PendingIntent request code. When the alarm fires,
 * onReceive reads those extras and posts a notification under the same id, but only if
 * MainActivity is not the top activity of the running task.
 */
package com.SolveDex.NewGame.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;

import com.SolveDex.NewGame.MainActivity;

import java.util.List;

public class UnityNotificationManager extends BroadcastReceiver
{
	/*
	 * android原生接口，设置延时推送
	 */
	public static void AddNotification( int _id, long _triggerTime, String _title, String _content )
	{
		Activity currentActivity = MainActivity.currentActivity;
		AlarmManager am = ( AlarmManager )currentActivity.getSystemService( Context.ALARM_SERVICE );

		Intent intent = new Intent( currentActivity, UnityNotificationManager.class );
		intent.putExtra( "ticker", _content );
		intent.putExtra( "title", _title );
		intent.putExtra( "message", _content );
		intent.putExtra( "id", _id );
		intent.putExtra( "sound", true );
		intent.putExtra( "vibrate", true );
		intent.putExtra( "lights", true );

		// _triggerTime is a delay in milliseconds added to the wall clock, so 60000 fires about
		// one minute later and wakes the device if needed; because the PendingIntent is keyed by
		// _id, scheduling the same id again replaces the earlier alarm, and FLAG_UPDATE_CURRENT
		// swaps in the new extras.
		am.set( AlarmManager.RTC_WAKEUP, System.currentTimeMillis(  ) + _triggerTime,
		        PendingIntent.getBroadcast( currentActivity, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT ) );
		System.out.println( "AddNotification" );
	}

	/*
	 * android原生接口，设置重复推送
	 * 
	 * @param1 通知ID
	 * 
	 * @param2 延时推送时间
	 * 
	 * @param3 通知标题
	 * 
	 * @param4 通知内容
	 * 
	 * @param5 重复推送时间
	 */
	public static void AddRepeatingNotification( int _id, long _triggerTime, String _title, String _content, long _interval )
	{
		Activity currentActivity = MainActivity.currentActivity;
		AlarmManager am = ( AlarmManager )currentActivity.getSystemService( Context.ALARM_SERVICE );

		Intent intent = new Intent( currentActivity, UnityNotificationManager.class );
		intent.putExtra( "ticker", _content );
		intent.putExtra( "title", _title );
		intent.putExtra( "message", _content );
		intent.putExtra( "id", _id );
		intent.putExtra( "sound", true );
		intent.putExtra( "vibrate", true );
		intent.putExtra( "lights", true );

		// _interval is also in milliseconds and counts from the first trigger time; the alarm
		// keeps firing until CancelNotification is called with this id.
		am.setRepeating( AlarmManager.RTC_WAKEUP, System.currentTimeMillis(  ) + _triggerTime, _interval,
		        PendingIntent.getBroadcast( currentActivity, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT ) );
		System.out.println( "AddRepeatingNotification" );
	}

	// 取消通知
	public static void CancelNotification( int _id )
	{
		Activity currentActivity = MainActivity.currentActivity;
		AlarmManager am = ( AlarmManager )currentActivity.getSystemService( Context.ALARM_SERVICE );
		// PendingIntent matching ignores extras, so an Intent with no extras but the same target
		// class and request code finds the alarm set under _id and cancels it.
		am.cancel( PendingIntent.getBroadcast( currentActivity, _id, new Intent( currentActivity, UnityNotificationManager.class ),
		        0 ) );
	}
	
	// 清除此App所有通知
	public static void CancelNotifications()
	{
		// Only notifications already shown are removed; alarms that are scheduled but have not yet
		// fired still post later.
		Context mContext = MainActivity.currentActivity.getApplicationContext();
		NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);  
		manager.cancelAll();  
	}

	/*
	 * 判断某一Activity是否为__Foreground（在最前面显示的）
	 */
	private boolean isForeground( Context _context, String _activityname )
	{
		ActivityManager activityManager = ( ActivityManager )_context.getSystemService( Context.ACTIVITY_SERVICE );
		// Only the top task is asked for, and an empty or null list counts as not in front.
		List<ActivityManager.RunningTaskInfo> runningTask = activityManager.getRunningTasks( 1 );
		if( runningTask != null && runningTask.size(  ) > 0 )
		{
			if( _activityname.equals( runningTask.get( 0 ).topActivity.getClassName(  ) ) )
			{
				return true;
			}
		}
		return false;
	}
	
	/*
	 * android原生接口，处理延时推送
	 */
	public void onReceive( Context _context, Intent _intent )
	{
		// 仅当此activity不在栈顶时才发通知
		// 在栈顶表示程序在运行，用户已经感知到程序的通知了。
		if( !isForeground( _context, "com.SolveDex.NewGame.MainActivity" ) )
		{
			NotificationManager nm = ( NotificationManager )_context.getSystemService( Context.NOTIFICATION_SERVICE );
			String ticker = _intent.getStringExtra( "ticker" );
			String title = _intent.getStringExtra( "title" );
			String message = _intent.getStringExtra( "message" );
			boolean sound = _intent.getBooleanExtra( "sound", false );
			boolean vibrate = _intent.getBooleanExtra( "vibrate", false );
			boolean lights = _intent.getBooleanExtra( "lights", false );
			int id = _intent.getIntExtra( "id", 0 );

			// Tapping any of these notifications opens MainActivity, and setAutoCancel removes the
			// notification after the tap.
			PendingIntent contentIntent = PendingIntent.getActivity( _context, 0, new Intent( _context, MainActivity.class ), 0 );

			Notification.Builder builder = new Notification.Builder( _context );
			builder.setContentIntent( contentIntent ).setWhen( System.currentTimeMillis(  ) ).setAutoCancel( true )
			        .setContentTitle( title ).setContentText( message );
			if( ticker != null && ticker.length(  ) > 0 )
				builder.setTicker( ticker );
			if( sound )
				builder.setSound( RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION ) );
			// The vibrate pattern starts with a 1000 ms pause and then vibrates for 1000 ms; the
			// lights blink green, 3000 ms on and 3000 ms off.
			if( vibrate )
				builder.setVibrate( new long[]
				{ 1000, 1000 } );
			if( lights )
				builder.setLights( Color.GREEN, 3000, 3000 );
			Resources res = _context.getResources();
			builder.setSmallIcon( res.getIdentifier( "app_icon", "drawable", _context.getPackageName() ) );
			builder.setLargeIcon( BitmapFactory.decodeResource( res,
			        res.getIdentifier( "app_icon", "drawable", _context.getPackageName() ) ) );

			Notification notification = builder.getNotification();

			// Posting with the same id as a notification already shown replaces it instead of
			// adding a second one.
			nm.notify( id, notification );
		}
	}
}
