/*
 * Drives CWebviewActivity through intent extras, and CWebViewPlugin directly, by calling the
 * WebViewClient taken from the WebView's shadow. It reads what Unity was sent from log entries
 * tagged "Unity". Call show() after each start: activity, webView and client always point at the
 * last one started. Messages build up across starts in a test, so result() takes the last one.
 */
package com.calranor.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.calranor.unity.CWebViewPluginInterfaceUnity;
import com.unity3d.player.UnityPlayer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CWebViewPluginTest {

	private static final String URL = "https://promo.test/page";
	/**
	 * An init message from the page: scheme ubijs, the letter i, then a JSON body. The body holds
	 * "true" only once, so replace("true", "false") flips just isThereContentToDisplay.
	 */
	private static final String INIT = "ubijs://i{\"cpedata\":{\"c\":1},\"isThereContentToDisplay\":true,\"promotionID\":\"p7\"}";
	/**
	 * Body of a "d" reply in which the page declines to display.
	 */
	private static final String NOT_DISPLAYING = "{\"cpedata\":{\"c\":1},\"displaying\":false}";

	private Activity activity;
	private WebView webView;
	private WebViewClient client;

	/**
	 * The WebView is the first child of the android.R.id.content view, where addContentView puts
	 * it.
	 */
	private ShadowWebView show(Activity aActivity) {
		activity = aActivity;
		webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		client = shadowOf(webView).getWebViewClient();
		return shadowOf(webView);
	}

	/**
	 * Only links with these schemes are intercepted. "Game" begins every Unity message, and
	 * setup() runs onCreate, so the page is already loading.
	 */
	private ShadowWebView start(Intent extras) {
		extras.setClass(RuntimeEnvironment.getApplication(), CWebviewActivity.class).putExtra("gameObject", "Game")
			.putStringArrayListExtra("urlSchemes", new ArrayList<String>(Arrays.asList("exit", "file", "back", "ints", "ubijs", "market")));
		return show(Robolectric.buildActivity(CWebviewActivity.class, extras).setup().get());
	}

	private ShadowWebView startUrl() {
		return start(new Intent().putExtra("url", URL));
	}

	private List<String> unity() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	// the result that a closed activity sent Unity
	private JSONObject result() throws Exception {
		assertTrue(activity.isFinishing());
		List<String> messages = unity();
		String message = messages.get(messages.size() - 1);
		assertTrue(message, message.startsWith("Game CallFromJS result://"));
		return new JSONObject(URLDecoder.decode(message.substring(25), "utf-8"));
	}

	@Test
	public void showsUrlInsideMarginsTransparentWhenAsked() {
		ShadowWebView page = start(new Intent().putExtra("url", URL).putExtra("transparent", true)
			.putExtra("left", 1).putExtra("top", 2).putExtra("right", 3).putExtra("bottom", 4));
		assertEquals(URL, page.getLastLoadedUrl());
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals(Color.TRANSPARENT, page.getBackgroundColor());
		FrameLayout.LayoutParams margins = (FrameLayout.LayoutParams) webView.getLayoutParams();
		assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin));
	}

	@Test
	public void showsHtmlFromUrlOrUrlWhenHtmlIsEmpty() {
		ShadowWebView page = start(new Intent().putExtra("url", URL).putExtra("html", "<b>promo</b>"));
		assertEquals(URL, page.getLastLoadDataWithBaseURL().baseUrl);
		assertEquals("<b>promo</b>", page.getLastLoadDataWithBaseURL().data);
		assertNull(page.getLastLoadedUrl());
		assertEquals(URL, start(new Intent().putExtra("url", URL).putExtra("html", "")).getLastLoadedUrl());
	}

	@Test
	public void firstLoadRunsScriptsAndLaterLoadsAddTopBar() throws Exception {
		ShadowWebView page = start(new Intent().putExtra("url", URL).putExtra("javascript", "setUp();")
			.putExtra("deferredJavascript", "init();").putExtra("deferredCallback", "CallFromJS").putExtra("deferredScheme", "exit://"));
		client.onPageFinished(webView, URL);
		assertEquals("init();", page.getLastEvaluatedJavascript());
		page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"done\"");
		assertFalse(result().has("error"));

		page = start(new Intent().putExtra("url", URL).putExtra("javascript", "setUp();"));
		client.onPageFinished(webView, URL);
		assertEquals("setUp();", page.getLastEvaluatedJavascript());
		client.onPageFinished(webView, URL + "/2");
		assertTrue(page.getLastEvaluatedJavascript().contains("href='back://'"));
		assertTrue(page.getLastEvaluatedJavascript().contains("href='exit://'"));
	}

	@Test
	public void linksCloseGoOnOrHandTheUrlToUnity() throws Exception {
		startUrl();
		assertTrue(client.shouldOverrideUrlLoading(webView, "exit://"));
		assertEquals("null", result().getString("promotionID"));

		ShadowWebView page = startUrl();
		assertTrue(client.shouldOverrideUrlLoading(webView, "ints://shop.test/points"));
		assertEquals("https://shop.test/points", page.getLastLoadedUrl());
		assertEquals(Color.WHITE, page.getBackgroundColor());
		assertFalse(activity.isFinishing());

		client.shouldOverrideUrlLoading(webView, "market://search?q=\"game\"");
		assertEquals("market://search?q=\"game\"", result().getString("urlToOpen"));
		assertTrue(page.wasDestroyCalled());

		startUrl();
		assertFalse(client.shouldOverrideUrlLoading(webView, "https://other.test/"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void promotionHandshakeAsksDisplayThenClosesWhenNotDisplaying() throws Exception {
		ShadowWebView page = startUrl();
		client.shouldOverrideUrlLoading(webView, INIT);
		assertEquals("window.location = 'ubijs://d' + encodeURIComponent(display());", page.getLastEvaluatedJavascript());
		assertFalse(activity.isFinishing());
		client.shouldOverrideUrlLoading(webView, "ubijs://d" + NOT_DISPLAYING);
		JSONObject result = result();
		assertEquals("Do not display the promotion", result.getString("error"));
		assertEquals("p7", result.getString("promotionID"));
		assertEquals(1, result.getJSONObject("cpedata").getInt("c"));
	}

	@Test
	public void promotionHandshakeBranches() throws Exception {
		startUrl();
		client.shouldOverrideUrlLoading(webView, INIT.replace("true", "false"));
		assertFalse(result().getBoolean("isThereContentToDisplay"));

		startUrl();
		client.shouldOverrideUrlLoading(webView, "ubijs://i{\"isThereContentToDisplay\":true}");
		assertTrue(result().has("error"));

		ShadowWebView page = start(new Intent().putExtra("url", URL).putExtra("deferredJavascript", "init();"));
		client.shouldOverrideUrlLoading(webView, INIT);
		assertEquals("encodeURIComponent(display());", page.getLastEvaluatedJavascript());
		page.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(NOT_DISPLAYING));
		assertEquals("Do not display the promotion", result().getString("error"));
	}

	@Test
	public void backButtonGoesBackThenCloses() throws Exception {
		ShadowWebView page = startUrl();
		page.pushEntryToHistory(URL);
		page.pushEntryToHistory(URL + "/2");
		client.doUpdateVisitedHistory(webView, URL + "/2", false);
		activity.onBackPressed();
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		client.doUpdateVisitedHistory(webView, URL, false);
		activity.onBackPressed();
		assertFalse(result().has("error"));
	}

	@Test
	public void failedLoadClosesWithError() throws Exception {
		startUrl();
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "Host \"promo.test\" not found", URL);
		assertEquals("(webview) Host \"promo.test\" not found", result().getString("error"));
	}

	/**
	 * The test thread is the UI thread here, so Init's runnable has already run and the WebView is
	 * in currentActivity's content view when show() looks for it.
	 */
	private ShadowWebView overlay() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		CWebViewPlugin plugin = new CWebViewPlugin();
		plugin.Init(new CWebViewPluginInterfaceUnity("Game"), false, "Unity");
		plugin.registerURLScheme("app");
		plugin.LoadURL(URL);
		return show(UnityPlayer.currentActivity);
	}

	@Test
	public void overlayHandsPageEventsToUnity() {
		ShadowWebView page = overlay();
		client.onPageFinished(webView, URL);
		((CWebViewPluginInterface) page.getJavascriptInterface("Unity")).call("msg");
		assertTrue(client.shouldOverrideUrlLoading(webView, "app://buy"));
		client.onReceivedError(webView, WebViewClient.ERROR_TIMEOUT, "net::ERR_TIMED_OUT", URL);
		assertEquals(Arrays.asList("Game CallOnLoaded " + URL, "Game CallFromJS msg", "Game CallFromJS app://buy", "Game CallOnError net::ERR_TIMED_OUT"), unity());
		assertEquals(URL, page.getLastLoadedUrl());
	}

	@Test
	public void overlayTellsUnityWhenKeyboardShowsAndHides() {
		overlay();
		webView.dispatchApplyWindowInsets(new WindowInsets.Builder().setVisible(WindowInsets.Type.ime(), true).build());
		webView.dispatchApplyWindowInsets(new WindowInsets.Builder().setVisible(WindowInsets.Type.ime(), true).build());
		webView.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
		assertEquals(Arrays.asList("Game SetKeyboardVisible true", "Game SetKeyboardVisible false"), unity());
	}
}
