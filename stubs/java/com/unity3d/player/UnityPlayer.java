// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage prints the message that would
// reach the game's scripts and keeps it for the tests.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
	/** Each message as "gameObject.method message", oldest first. */
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage( String gameObject, String method, String message )
	{
		String line = gameObject + "." + method + " " + message;
		System.out.println( line );
		messages.add( line );
	}
}
