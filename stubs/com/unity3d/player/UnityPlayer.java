// Stand-in for the Unity engine, the host that loads this plug-in and that is not rebuilt here.
// It holds only what the plug-in calls; UnitySendMessage writes each message to the Android log
// under the tag "Unity", where a run or a test reads what Unity was sent. Never shipped in the jar.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		// Only logs; Unity itself calls the named method on the named GameObject.
		Log.i("Unity", gameObject + " " + methodName + " " + message);
	}
}
