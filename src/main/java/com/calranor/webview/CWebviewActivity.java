package com.calranor.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class CWebviewActivity extends Activity {

	private CWebViewPlugin								webview;
	private CWebViewPluginInterfaceAuto					webviewInterface;
	private String										gameobject;
	private String										javascript;
	private String										deferredJavascript;
	private String										deferredCallback;
	private String										deferredScheme;
	/**
	 * handleJS sets these three fields and discardWebview reads them; cpeData is written into the
	 * JSON without quotes, so while still null it appears as the literal null.
	 */
	private String										promotionID;
	private boolean										isThereContentToDisplay;
	private String										cpeData;
	private Activity									currentActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The plugin gets this through getActivity; discardWebview clears it, so later getActivity
		// calls return null.
		currentActivity = this;
		View decorView = getWindow().getDecorView();
		// These flags hide the status and navigation bars, and sticky immersive mode hides them
		// again after the user swipes them into view.
		int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		decorView.setSystemUiVisibility(uiOptions);

		// ----- Get parameters -----

		Intent intent = getIntent();
		String aUrl = intent.getStringExtra("url");
		String aHTML = intent.getStringExtra("html");
		boolean aIsTransparent = intent.getBooleanExtra("transparent", false);
		String aJSinterface = intent.getStringExtra("jsInterfaceName");
		int marginLeft = intent.getIntExtra("left", 0);
		int marginTop = intent.getIntExtra("top", 0);
		int marginRight = intent.getIntExtra("right", 0);
		int marginBottom = intent.getIntExtra("bottom", 0);
		ArrayList<String> urlSchemes = intent.getStringArrayListExtra("urlSchemes");
		gameobject = intent.getStringExtra("gameObject");
		javascript = intent.getStringExtra("javascript");
		deferredJavascript = intent.getStringExtra("deferredJavascript");
		deferredCallback = intent.getStringExtra("deferredCallback");
		deferredScheme = intent.getStringExtra("deferredScheme");

		// ----- WebView creation -----

		webviewInterface = new CWebViewPluginInterfaceAuto();
		webview = new CWebViewPlugin();
		webview.Init( webviewInterface, aIsTransparent, aJSinterface);
		webview.SetMargins( marginLeft, marginTop, marginRight, marginBottom);
		// The urlSchemes extra must be present, because a missing list is null and iterating it
		// throws.
		for (String scheme : urlSchemes) {
			webview.registerURLScheme(scheme);
		}
		// With no HTML the url is loaded directly; otherwise the HTML is loaded and the url is
		// passed along with it.
		if (aHTML == null || aHTML.isEmpty()) {
			webview.LoadURL( aUrl);
		}
		else {
			webview.LoadHTML(aHTML, aUrl);
		}

		// ----- Display -----

		webview.SetVisibility(true);
	}

	@Override
	public void onBackPressed() {
		if (webview != null && webview.canGoBack) {
			webview.GoBack();
		}
		else {
			discardWebview();
		}
	}

	protected void discardWebview() {
		discardWebview(null, null);
	}

	protected void discardWebview(String urlToOpen) {
		discardWebview(urlToOpen, null);
	}

	/**
	 * A second call skips the destroy step because webview is already null, but it still sends the
	 * JSON and calls finish.
	 */
	protected void discardWebview(String urlToOpen, String error) {
		// ----- Destroying WebView -----

		if (webview != null) {
			webview.Destroy();
			webview = null;
			currentActivity = null;
		}

		// ----- Send json -----

		try {
			// The JSON is built by hand and each string field is closed by the next append.
			// Example: with promotionID p1, no url, no error and cpeData null, the result is
			// {"isThereContentToDisplay":false,"promotionID":"p1","cpedata":null}.
			StringBuilder data = new StringBuilder();
			data.append("{");
			data.append("\"isThereContentToDisplay\":");
			data.append(isThereContentToDisplay);
			data.append(",");
			data.append("\"promotionID\":\"");
			data.append(promotionID);
			if (urlToOpen != null) {
				data.append("\",");
				data.append("\"urlToOpen\":\"");
				data.append(escape(urlToOpen));
			}
			if (error != null) {
				data.append("\",");
				data.append("\"error\":\"");
				data.append(escape(error));
			}
			data.append("\",");
			data.append("\"cpedata\":");
			data.append(cpeData);
			data.append("}");
			if (webviewInterface != null)
				webviewInterface.sendMessageToUnity("result://" + URLEncoder.encode(data.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// finish runs even when encoding fails.
		finish();
	}

	// the text of a JSON string, without its quotes
	private static String escape(String text) {
		// quote escapes the text and wraps it in quotes, and the substring removes those quotes.
		// Example: a"b becomes "a\"b", which is returned as a\"b.
		String quoted = JSONObject.quote(text);
		return quoted.substring(1, quoted.length() - 1);
	}

	/*
	 * Application URL schemes:
	 * - file:// -> quit webview (go back to unity)
	 * - exit:// -> quit webview (go back to unity)
	 * - back:// -> go back
	 * - ints://[url] -> Load URL in the WebView (stay in WebView)
	 * - ubijs:// -> Custom scheme used to communicate with ubi.js.
	 * - any other scheme -> quit webview and send the URL to unity as urlToOpen
	 */
	private void jsCallback( String aURL) {
		// The scheme is the text before the first colon; a URL with no colon makes indexOf return
		// -1, and substring then throws.
		String aScheme = aURL.substring(0, aURL.indexOf(":"));
		if (aScheme.equals("file") || aScheme.equals("exit")) {
			discardWebview();
		}
		else if (aScheme.equals("back")) {
			onBackPressed();
		}
		else if (aScheme.equals("ints")) {
			if (webview != null) {
				webview.LoadURL( aURL.replaceFirst("ints", "https"));
				webview.SetTransparency(false);
			}
			else {
				// When the web view is already gone, the URL goes to Unity as urlToOpen.
				discardWebview(aURL);
			}
		}
		else if (aScheme.equals("ubijs")) {
			handleJS(aURL);
		}
		else {
			// exit webview:
			discardWebview(aURL);
		}
	}

	private void handleJS(String uri) {
		try {
			JSONObject json = new JSONObject(URLDecoder.decode(uri.substring(9), "utf-8"));

			// getString throws when cpedata is missing, so every ubijs message must carry it, or
			// the catch closes the web view with an error.
			cpeData = json.getString("cpedata");

			switch (uri.charAt(8))
			{
			case 'i':
				// Result of the initialization => starts the loading of the promotion
				isThereContentToDisplay = json.getBoolean("isThereContentToDisplay");
				if (!isThereContentToDisplay) {
					discardWebview();
				}
				else {
					promotionID = json.getString("promotionID");
					if (deferredJavascript != null && !deferredJavascript.isEmpty() && webview != null)
						webview.EvaluateJSWithCallback("encodeURIComponent(display());", "CallFromJS", "ubijs://d");
					else
					if (webview != null) 
						webview.EvaluateJS("window.location = 'ubijs://d' + encodeURIComponent(display());");
				}
				break;
			case 'd':
				// Result of the javascript call "display()" => should we display the promo or not..
				if (!json.getBoolean("displaying") && webviewInterface != null)
					webviewInterface.sendErrorToUnity("Do not display the promotion");
				break;
			default:
				Log.i("CrossPromo", "Error: unexpected ubijs:// link received: " + uri);
			}

		} catch (Exception e) {
			// Any failure here (bad encoding, malformed JSON or a missing key) closes the activity
			// and sends the exception message as the error.
			if (webviewInterface != null)
				webviewInterface.sendErrorToUnity(e.getMessage());
		}
	}

	/**
	 * Receives the plugin's callbacks for this activity and turns them into scheme routing, script
	 * injection and the closing report to Unity.
	 */
	private class CWebViewPluginInterfaceAuto implements CWebViewPluginInterface {

		private boolean isFirstLoad = true;

		public void sendMessageToUnity( String msg) {
			// Messages are dropped when the intent gave no gameObject name.
			if (gameobject != null && !gameobject.isEmpty()) {
				UnityPlayer.UnitySendMessage( gameobject, "CallFromJS", msg);
			}
		}

		public void sendErrorToUnity( String msg) {
			discardWebview(null, msg);
		}

		@Override
		public String getInterfaceName() {
			return "ActivityPlugin";
		}

		@Override
		public void SetKeyboardVisible(boolean visible) {
			// disabled
		}

		@Override
		public void call( String message) {
			call("CallFromJS", message);
		}

		@Override
		public void call( final String method, final String message) {
			if (method.equals("CallOnError")) 
			{
				// Page errors close the web view, and the message is prefixed with (webview) in
				// the JSON error field.
				sendErrorToUnity("(webview) " + message);
			} 
			else if (method.equals("CallOnLoaded")) 
			{
				if (isFirstLoad)
				{
					isFirstLoad = false;

					// let's evaluate javascript on the initial page loading
					if (javascript != null && !javascript.isEmpty() && webview != null) {
						webview.EvaluateJS(javascript);
						// Deferred JavaScript runs only when the main javascript extra is also
						// present.
						if (deferredJavascript != null && !deferredJavascript.isEmpty())
							webview.EvaluateJSWithCallback(deferredJavascript, deferredCallback, deferredScheme);
					}
				}
				else if (webview != null) {
					// top bar with back and close buttons
					webview.EvaluateJS("(function(){"+
							"var div = document.createElement('div');"+
							"var spacer = document.createElement('div');"+
							"div.setAttribute('style', 'background-color:white;border:1px solid white; width:100%; min-height:35px; height:auto; position:fixed; top:0; left:0; z-index:99999;');"+
							"div.innerHTML  = \"<a href='back://'><img src='https://ubistatic-a.akamaihd.net/0068/btn/back.png' style='width:auto; height:31px; position:relative; left:2px; top:2px;' /></a>\";"+
							"div.innerHTML += \"<a href='exit://'><img src='https://ubistatic-a.akamaihd.net/0068/btn/cross.png' style='width:auto; height:31px; position:absolute; right:2px; top:2px;' /></a>\";"+
							"document.body.appendChild(div);"+
							"spacer.setAttribute('style', 'width:100%; min-height:35px; height:35px;');"+
							"document.body.insertBefore(spacer, document.body.firstChild);"+
							"})()");
				}
			}
			else if (method.equals("CallFromJS")) {
				// The message is treated as a URL and routed by its scheme.
				jsCallback(message);
			}
		}

		@Override
		public Activity getActivity() {
			return currentActivity;
		}
	}

}
