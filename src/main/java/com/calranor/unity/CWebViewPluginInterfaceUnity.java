/*
 * Bridges a web view to Unity by sending page JavaScript calls and keyboard visibility to the
 * Unity GameObject whose name was given at construction, using UnityPlayer.UnitySendMessage.
 */
package com.calranor.unity;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.calranor.webview.CWebViewPluginInterface;
import com.unity3d.player.UnityPlayer;

public class CWebViewPluginInterfaceUnity implements CWebViewPluginInterface {

	private String mGameObject;

	public CWebViewPluginInterfaceUnity(String aInterfaceName) {
		mGameObject = aInterfaceName;
	}

	@JavascriptInterface
	public void call( String message ) {
		// This one-argument form is the only method marked for JavaScript, and it always targets
		// the CallFromJS method on the Unity object.
		call("CallFromJS", message);
	}

	public void call( final String method, final String message ) {
		// Sending is posted to the current Unity activity's UI thread because JavaScript interface
		// calls arrive on a background thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UnityPlayer.UnitySendMessage( mGameObject, method, message );
			}
		});
	}

	public void SetKeyboardVisible(boolean visible) {
		if (visible) {
			UnityPlayer.UnitySendMessage(mGameObject, "SetKeyboardVisible", "true");
		}
		else {
			UnityPlayer.UnitySendMessage(mGameObject, "SetKeyboardVisible", "false");
		}
	}

	public Activity getActivity() {
		return UnityPlayer.currentActivity;
	}

	public String getInterfaceName() {
		return mGameObject;
	}
}
