package com.SolveDex.NewGame.Utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

public class GameBaseActivity extends UnityPlayerActivity
{
	protected AssetManager	assetManager;
	protected Context		mContext;	
	private String			cutText	= "";

	/**
	 * Reads the stream to its end in 1 KB chunks and closes it. If an IOException occurs, it
	 * returns the bytes read up to that point.
	 */
	private byte[] readtextbytes( InputStream is )
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream(  );
		byte[] buffer = new byte[ 1024 ];
		try
		{
			while( true )
			{
				int count = is.read( buffer );
				if ( count == -1 )
					break;
				// Writes only count bytes because the last read can fill part of the buffer. A
				// 2500-byte asset arrives as 1024, 1024 and 452.
				stream.write( buffer, 0, count );
			}
			stream.close(  );
			is.close(  );
		}
		catch( IOException e )
		{
		}
		return stream.toByteArray();
	}
	public String GetCutPanel(  )
	{
		// The game's thread waits for the read on the UI thread, so it gets the current text.
		final CountDownLatch read = new CountDownLatch( 1 );
		runOnUiThread( new Runnable()
		{
			@Override
			public void run(  )
			{
				ClipboardManager clipboardManager = ( ClipboardManager )getSystemService( Context.CLIPBOARD_SERVICE );
				if( clipboardManager.hasPrimaryClip(  ) )
				{
					ClipData clipData = clipboardManager.getPrimaryClip(  );
					// Only the first item of the primary clip is read.
					ClipData.Item clipItem = clipData.getItemAt( 0 );
					CharSequence clipText = clipItem.getText(  );
					// getText is null for clips holding only a URI or an intent, so those read as
					// an empty string.
					cutText = clipText != null ? clipText.toString(  ) : "";
				}
				else
				{
					cutText = "";
				}
				read.countDown(  );
			}
		} );
		try
		{
			read.await(  );
		}
		catch( InterruptedException e )
		{
			Thread.currentThread(  ).interrupt(  );
		}

		return cutText;
	}

	/*
	 * func void ToCutPanel(string _uri); <br/> brief 拷贝字符串到剪切板 <br/> \param
	 * _uri : c# string <br/> return void
	 */
	public void ToCutPanel( final String _uri )
	{
		// The runnable copies _uri itself, as a clipboard read may change cutText before it runs.
		cutText = _uri;
		runOnUiThread( new Runnable()
		{
			@Override
			public void run(  )
			{
				ClipboardManager clipboardManager = ( ClipboardManager )getSystemService( Context.CLIPBOARD_SERVICE );
				ClipData clipData = ClipData.newPlainText( null, _uri );
				clipboardManager.setPrimaryClip( clipData );
			}
		} );
	}

	/*
	 * public String getAPNType(); <br/> brief 获取移动终端的网络状态, 并转化成字符串返回
	 * <br/> \param <br/> return c# String
	 */
	public String getAPNType(  )
	{
		// Returns "" when there is no active network or for types other than mobile and Wi-Fi.
		// Mobile returns the lower-cased extra info.
		String strAPN = "";
		ConnectivityManager connMgr = ( ConnectivityManager )getSystemService( CONNECTIVITY_SERVICE );
		NetworkInfo info = connMgr.getActiveNetworkInfo(  );
		if( info != null )
		{
			int apnType = info.getType(  );
			if( apnType == ConnectivityManager.TYPE_MOBILE )
			{
				String extraInfo = info.getExtraInfo(  );
				if( extraInfo != null )
					strAPN = extraInfo.toLowerCase(  );
			}
			else if( apnType == ConnectivityManager.TYPE_WIFI )
				strAPN = "wifi";
		}
		return strAPN;
	}

	/*
	 * public long getAvailableInternalMemorySize(); <br/> brief 获取手机剩余内存 <br/>
	 * \param <br/> return c# long
	 */
	public long getAvailableInternalMemorySize(  )
	{
		File path = Environment.getDataDirectory(  );
		StatFs stat = new StatFs( path.getPath(  ) );
		long blockSize = stat.getBlockSize(  );
		long availableBlocks = stat.getAvailableBlocks(  );
		// Gives free space in MiB, truncated. For example, 1,000,000 free blocks of 4096 bytes
		// gives 3906.
		return availableBlocks * blockSize / 1024 / 1024;
	}

	/*
	 * public long getAvailableMemory( Context context ); <br/> brief 获取手机剩余内存 <br/> \param
	 * <br/> return c# long
	 */
	public long getAvailableMemory( Context context )
	{
		ActivityManager am = ( ActivityManager )context.getSystemService( Context.ACTIVITY_SERVICE );
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo( mi );
		// availMem is in bytes. Dividing by 1048576 truncates to whole MiB.
		return mi.availMem / ( 1024 * 1024 );
	}

	/*
	 * public String getMac(); <br/> brief 获取手机mac <br/> \param <br/> return
	 * c# String
	 */
	public String getMac(  )
	{
		WifiManager wifi = ( WifiManager )getSystemService( Context.WIFI_SERVICE );
		WifiInfo wifiInfo = wifi.getConnectionInfo(  );
		String mac = wifiInfo.getMacAddress(  );
		return mac;
	}

	/*
	 * public long getMaxCpuFreq( ); <br/> brief 获取手机cpu最高频率 <br/> \param <br/>
	 * return c# long
	 */
	public long getMaxCpuFreq(  )
	{
		String result = "";
		InputStream is = null;
		try
		{
			java.lang.Process process = new ProcessBuilder( "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" )
			        .start(  );
			is = process.getInputStream(  );
			byte[] buffer = new byte[ 24 ];
			while( is.read( buffer ) != -1 )
			{
				result = result + new String( buffer );
			}
			is.close(  );
		}
		catch( IOException ex )
		{
			ex.printStackTrace(  );
			// Falls back to "0" so the parse below still gets a number.
			result = "0";
		}
		// A missing or unreadable file makes the command print nothing, which also gives 0.
		if( result.trim(  ).length(  ) == 0 )
			result = "0";
		return Integer.parseInt( result.trim(  ) );
	}

	/*
	 * public String getMemoryData(String sPath); <br/> brief 获取SD卡剩余空间
	 * <br/> \param sPath : 路径 SD卡->Environment.getExternalStorageDirectory(
	 * ).getPath(), 内存->Environment.getDataDirectory().getPath() <br/> return
	 * c# String
	 */
	public String getMemoryData( String sPath )
	{
		StatFs statfs = new StatFs( sPath );
		long blockSize = statfs.getBlockSize(  );
		long blocks = statfs.getAvailableBlocks(  );
		// Multiplies in long before dividing. The result is then narrowed to int for the string.
		long availableSize = blockSize * blocks / 1024 / 1024;
		String availableSizeText = Integer.toString( ( int )availableSize );
		Log.i( "MemoryData", "可用空间 : " + availableSizeText );
		return availableSizeText;
	}

	/*
	 * public String getModel(); <br/> brief 获取手机型号 <br/> \param <br/> return
	 * c# String
	 */
	public String getModel(  )
	{
		return android.os.Build.MODEL;
	}

	/*
	 * public long getTotalInternalMemorySize(); <br/> brief 获取手机内存总大小 <br/>
	 * \param <br/> return c# long
	 */
	public long getTotalInternalMemorySize(  )
	{
		File path = Environment.getDataDirectory(  );
		StatFs stat = new StatFs( path.getPath(  ) );
		long blockSize = stat.getBlockSize(  );
		long totalBlocks = stat.getBlockCount(  );
		return totalBlocks * blockSize / 1024 / 1024;
	}

	/*
	 * public long getTotalMemorySize( Context context ); <br/> brief 获取手机内存大小
	 * <br/> \param <br/> return c# long
	 */
	public long getTotalMemorySize( Context context )
	{
		String path = "/proc/meminfo";
		long memory = 0;
		try
		{
			BufferedReader bufferedReader = new BufferedReader( new FileReader( path ), 2048 );
			String str = bufferedReader.readLine(  );
			// Only the first line is read, and it is expected to hold MemTotal. All non-digits are
			// stripped, so "MemTotal: 3882356 kB" becomes 3882356, which is divided down to 3791
			// MiB.
			str = str.substring( str.indexOf( "MemTotal:" ) );
			bufferedReader.close(  );
			memory = Integer.parseInt( str.replaceAll( "\\D+", "" ) );
			memory /= 1024;
		}
		catch( IOException e )
		{
			e.printStackTrace(  );
			memory = 0;
		}
		return memory;
	}

	/*
	 * public void installApk(string _path); <br/> brief android调用安装程序安装
	 * <br/> \param path 路径 <br/> return void
	 */
	public void installApk( String _path )
	{
		File file = new File( _path );
		Intent intent = new Intent(  );
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.setAction( Intent.ACTION_VIEW );
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType( Uri.fromFile( file ), type );
		startActivity( intent );
	}

	/**
	 * The path is relative to the APK assets folder. The stream is handed to readtextbytes, which
	 * closes it.
	 */
	public byte[] loadByte(String path)
	{
		InputStream is = null;
		try {
			is = assetManager.open(path);
		} catch (IOException e) {
			Log.e("unity", e.getMessage());
			// A missing asset gives null, which the game sees as no data.
			return null;
		}

		return readtextbytes(is);
	}
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// loadByte reads through this field, so assets can be loaded only after onCreate has run.
		assetManager = getAssets();
	}
}
