// Stand-in for the channel SDK's IUtils: the channel id of this build.
package com.snowfish.cn.ganga.base;

import android.content.Context;

public class IUtils
{
	/** No channel by default; a test may set one. */
	public static String channelId = "";

	public static String getChannelId( Context context )
	{
		return channelId;
	}
}
