/*
 * WebView subclass that both constructors configure the same way: it fills its frame parent, loads
 * from cache first, and enables zoom, storage, plugins and geolocation. JavaScript, image and
 * cookie switches come from the default shared preferences each time configure runs. On devices
 * whose model name lacks "vivo", the zoom buttons are hidden by reflection, which swaps a hidden
 * ZoomButtonsController into a private WebView field.
 */
package com.gardebex.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Field;

public class CustomWebView extends WebView {
	private Context context;

	public CustomWebView(Context context) {
		super(context);
		this.context = context;
		configure();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		configure();
	}

	/**
	 * Sets the private WebSettings field to false by reflection; if the field is missing or
	 * inaccessible, only a stack trace is printed and the settings stay as they were.
	 */
	private void disableDisplayZoomControls(WebSettings settings) {
		try {
			Field mDisplayZoomControlsField = WebSettings.class
					.getDeclaredField("mDisplayZoomControls");
			mDisplayZoomControlsField.setAccessible(true);
			mDisplayZoomControlsField.set(settings, false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public void configure() {
		// -1 is MATCH_PARENT for both width and height, so the view fills its FrameLayout parent.
		setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

		WebSettings settings = getSettings();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getContext());

		settings.setNeedInitialFocus(true);
		// Cached content is used whenever it is present, even if it is stale; the network is used
		// only on a cache miss.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setJavaScriptCanOpenWindowsAutomatically(false);
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(true);
		settings.setPluginsEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setUserAgent(0);
		// Both preferences are inverted: javascript_mode true turns JavaScript off, and
		// no_pic_mode true stops automatic image loading; the default false leaves each feature
		// on.
		settings.setJavaScriptEnabled(!prefs
				.getBoolean("javascript_mode", false));
		settings.setLoadsImagesAutomatically(!prefs.getBoolean(
				"no_pic_mode", false));
		settings.setSavePassword(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportMultipleWindows(true);
		// The setting goes to the process-wide CookieManager, so it affects every WebView in the
		// app, not only this one.
		CookieManager.getInstance().setAcceptCookie(prefs.getBoolean("", true));
		String model = Build.MODEL;
		// A null model also counts as non-vivo, so the zoom controls are hidden in that case too.
		if ((model == null) || (!model.contains("vivo"))) {
			hideZoomControls(this);
		}
		setDrawingCacheEnabled(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);
		setLongClickable(true);
		// Focus is requested last, after the focusable flags are set, because a view that cannot
		// take focus cannot take it by request.
		requestFocus();
	}

	/**
	 * Replaces WebView's private zoom controller with a new one whose zoom controls are GONE; if
	 * the field is absent, only a stack trace is printed and the default controls stay.
	 */
	public void hideZoomControls(View view) {
		try {
			Field field = WebView.class
					.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController controller = new ZoomButtonsController(
					view);
			controller.getZoomControls().setVisibility(View.GONE);
			field.set(view, controller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
