/*
 * Host side of CWebViewPlugin: it takes page events, supplies the Activity and is exposed to page
 * scripts.
 */
package com.calranor.webview;

import android.app.Activity;

public interface CWebViewPluginInterface {

	public void call( String message);

	public void call( String method, String message);

	public void SetKeyboardVisible(boolean visible);

	public Activity getActivity();

	public String getInterfaceName();
}
