/*
 * Puts a WebView over an Activity and reports page events back through a CWebViewPluginInterface.
 * Init must come first: it stores the interface at once, but it builds the WebView in a runnable
 * on the activity's UI thread. Every later method queues its work there as well, so that work runs
 * after the build, in call order. The WebView starts hidden and full screen, with JavaScript on
 * and the interface exposed to scripts. Registered links, page loads, load errors and keyboard
 * changes go to the host as CallFromJS, CallOnLoaded, CallOnError and SetKeyboardVisible.
 */
package com.calranor.webview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.json.JSONTokener;

public class CWebViewPlugin {

	private CWebViewPluginInterface		mInterface;
	private WebView						mWebView;
	private ArrayList<String>			mURLSchemes = new ArrayList<String>();
	private boolean						mKeyboardVisible;
	/**
	 * Refreshed on every history change, so it reflects the back history after the last
	 * navigation.
	 */
	public boolean						canGoBack;

	/**
	 * Activity.runOnUiThread runs the runnable at once when already on the UI thread; otherwise it
	 * posts it behind earlier ones, which keeps calls in order.
	 */
	private void runOnUiThread(Runnable aRunnable) {
		mInterface.getActivity().runOnUiThread(aRunnable);
	}

	public void Init(final CWebViewPluginInterface aInterface, final boolean aIsTransparent, final String aJSInterfaceName) {
		mInterface = aInterface;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Activity activity = mInterface.getActivity();
				mWebView = new WebView(activity);
				mWebView.setVisibility(View.GONE);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.addJavascriptInterface(mInterface, aJSInterfaceName);
				mWebView.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if (!mURLSchemes.contains(url.substring(0, url.indexOf(":")))) {
							return false;
						}
						mInterface.call("CallFromJS", url);
						return true;
					}

					@Override
					public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
						canGoBack = view.canGoBack();
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						mInterface.call("CallOnLoaded", url);
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						mInterface.call("CallOnError", description);
					}
				});
				mWebView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {

					@Override
					public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
						// Only changes are reported, so repeated insets with the keyboard still
						// shown send nothing.
						boolean visible = insets.isVisible(WindowInsets.Type.ime());
						if (visible != mKeyboardVisible) {
							mKeyboardVisible = visible;
							mInterface.SetKeyboardVisible(visible);
						}
						// Passes the insets on to the view's default handling so its own layout
						// still sees them.
						return view.onApplyWindowInsets(insets);
					}
				});
				// This already runs on the UI thread, so the colour is set before the view is
				// added.
				SetTransparency(aIsTransparent);
				activity.addContentView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
	}

	public void registerURLScheme(String aScheme) {
		mURLSchemes.add(aScheme);
	}

	public void SetMargins(final int aLeft, final int aTop, final int aRight, final int aBottom) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Fresh params on each call replace earlier margins; the view fills its parent
				// less the margins, which are in pixels.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				params.setMargins(aLeft, aTop, aRight, aBottom);
				mWebView.setLayoutParams(params);
			}
		});
	}

	public void SetVisibility(final boolean aVisible) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// GONE rather than INVISIBLE, so the hidden view takes no layout space.
				mWebView.setVisibility(aVisible ? View.VISIBLE : View.GONE);
			}
		});
	}

	public void SetTransparency(final boolean aIsTransparent) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mWebView.setBackgroundColor(aIsTransparent ? Color.TRANSPARENT : Color.WHITE);
			}
		});
	}

	public void LoadURL(final String aUrl) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl(aUrl);
			}
		});
	}

	public void LoadHTML(final String aHTML, final String aBaseUrl) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The base URL resolves relative links and scripts in the HTML.
				mWebView.loadDataWithBaseURL(aBaseUrl, aHTML, "text/html", "UTF-8", null);
			}
		});
	}

	public void GoBack() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mWebView.goBack();
			}
		});
	}

	public void EvaluateJS(final String aJS) {
		EvaluateJSWithCallback(aJS, null, null);
	}

	// the result goes to the interface's method as aScheme + the result (a string without its JSON quotes)
	public void EvaluateJSWithCallback(final String aJS, final String aMethod, final String aScheme) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// With no method name there is no callback, which is how EvaluateJS discards the
				// result.
				mWebView.evaluateJavascript(aJS, aMethod == null ? null : new ValueCallback<String>() {

					@Override
					public void onReceiveValue(String value) {
						try {
							value = String.valueOf(new JSONTokener(value).nextValue());
						} catch (Exception e) {
							// not JSON: handed on as it is
						}
						mInterface.call(aMethod, aScheme + value);
					}
				});
			}
		});
	}

	public void Destroy() {
		// Removes the WebView from its parent view and then destroys it, both on the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				((ViewGroup) mWebView.getParent()).removeView(mWebView);
				mWebView.destroy();
			}
		});
	}
}
