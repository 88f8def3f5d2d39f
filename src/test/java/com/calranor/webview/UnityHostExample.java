/*
 * Takes the page, links, schemes, object name, HTML and script from system properties, each with a
 * default. It then prints every message logged for Unity, from both phases in order.
 */
package com.calranor.webview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calranor.unity.CWebViewPluginInterfaceUnity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// Plays Unity's part: the overlay, then CWebviewActivity, each page played through its WebView's own client.
// mvn test -Dtest=UnityHostExample -Durl=... -Dlinks=exit://,...
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	private static final String URL = property("url", "https://example.com/");

	private static String property(String name, String value) {
		return System.getProperty(name, value);
	}

	private static void play(Activity activity) {
		WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageFinished(webView, URL);
		for (String link : property("links", "exit://").split(",")) {
			if (!link.isEmpty() && !client.shouldOverrideUrlLoading(webView, link)) {
				webView.loadUrl(link);
				client.onPageFinished(webView, link);
			}
		}
	}

	@Test
	public void run() {
		// The overlay gets the schemes one call at a time, and the activity gets them as one list
		// extra. The default list has no market scheme.
		ArrayList<String> schemes = new ArrayList<String>(Arrays.asList(property("urlSchemes", "exit,file,back,ints,ubijs").split(",")));
		String gameObject = property("gameObject", "WebViewObject");

		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		CWebViewPlugin overlay = new CWebViewPlugin();
		overlay.Init(new CWebViewPluginInterfaceUnity(gameObject), false, "Unity");
		for (String scheme : schemes) {
			overlay.registerURLScheme(scheme);
		}
		overlay.LoadURL(URL);
		overlay.SetVisibility(true);
		play(UnityPlayer.currentActivity);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CWebviewActivity.class)
			.putExtra("url", URL)
			.putExtra("html", property("html", ""))
			.putExtra("jsInterfaceName", "Unity")
			.putStringArrayListExtra("urlSchemes", schemes)
			.putExtra("gameObject", gameObject)
			.putExtra("javascript", property("javascript", "document.title;"));
		// A separate activity, so its WebView is the first child of its own content view.
		play(Robolectric.buildActivity(CWebviewActivity.class, intent).setup().get());

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("UnitySendMessage: " + item.msg);
		}
	}
}
