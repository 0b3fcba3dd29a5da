// Stand-in for the channel SDK's splash screen: a plain full-screen view in the background colour,
// then onSplashStop on the main thread after about 2 seconds.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class SFOnlineSplashActivity extends Activity
{
	public abstract int getBackgroundColor();

	public abstract void onSplashStop();

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		View view = new View( this );
		view.setBackgroundColor( getBackgroundColor() );
		setContentView( view );
		new Handler( Looper.getMainLooper() ).postDelayed( new Runnable()
		{
			@Override
			public void run()
			{
				onSplashStop();
			}
		}, 2000 );
	}
}
