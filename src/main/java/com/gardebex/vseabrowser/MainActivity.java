package com.gardebex.vseabrowser;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gardebex.store.BookmarkDb;
import com.gardebex.widget.AnimationHelper;
import com.gardebex.widget.CustomWebView;
import com.gardebex.widget.FavoritePanel;
import com.gardebex.widget.VseaActivity;

import java.io.File;

import push.PushManager;

/**
 * The browser screen: address button, favourites panel, web view, the menu panel with its two
 * tabs and the bottom menu. Every page that starts gets a new request id, under which its URL and
 * then its title go into the history.
 */
public class MainActivity extends VseaActivity {

	/**
	 * Request codes of the screens opened by openScreen; each returns the URL to load as "url".
	 */
	static final int REQUEST_URL = 1;
	static final int REQUEST_SEARCH = 2;
	static final int REQUEST_BOOKMARK = 3;
	static final int REQUEST_DOWNLOAD = 4;

	CustomWebView webView;
	Button addressButton;
	View menuLayout;
	Animation menuShowAnim;
	Animation menuHideAnim;
	Animation slideLeftAnim;
	Animation slideRightAnim;
	String homeUrl;
	/**
	 * Saves bookmarks; fileHelper records the history. Both are the one bookmark database.
	 */
	BookmarkDb urlTitleRecorder;
	BookmarkDb fileHelper;
	int requestId;
	/**
	 * The page that started last: its title is recorded under this URL.
	 */
	String pageUrl;
	PageSelector menuPager;
	ImageView indicatorImage;
	TextView tabLeftText;
	TextView tabRightText;
	FavoritePanel favoritePanel;
	PushManager pushManager;
	File cacheDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		homeUrl = System.getProperty("vsea.home", "about:blank");
		cacheDir = getCacheDir();
		urlTitleRecorder = new BookmarkDb(this);
		fileHelper = urlTitleRecorder;
		pushManager = new PushManager(this);
		pushManager.start();

		addressButton = (Button) findViewById(R.id.address_button);
		favoritePanel = new FavoritePanel(this);
		((ViewGroup) findViewById(R.id.favorite_container)).addView(favoritePanel.getRootView());

		menuLayout = findViewById(R.id.menu_layout);
		menuShowAnim = AnimationHelper.loadAnimation(this, R.anim.menu_show);
		menuHideAnim = AnimationHelper.loadAnimation(this, R.anim.menu_hide);
		slideLeftAnim = AnimationHelper.loadAnimation(this, R.anim.tab_slide_left);
		slideRightAnim = AnimationHelper.loadAnimation(this, R.anim.tab_slide_right);
		indicatorImage = (ImageView) findViewById(R.id.tab_indicator);
		menuPager = new FlipperPageSelector((ViewFlipper) findViewById(R.id.menu_pages));
		tabLeftText = (TextView) findViewById(R.id.tab_left);
		tabRightText = (TextView) findViewById(R.id.tab_right);
		tabLeftText.setOnClickListener(new MainLeftTabClickListener(this));
		tabRightText.setOnClickListener(new MainTabClickListener(this));
		tabLeftText.setClickable(false);

		GridView bottomMenu = (GridView) findViewById(R.id.bottom_menu);
		bottomMenu.setAdapter(new ArrayAdapter<String>(this, R.layout.main_menu_item,
				getResources().getStringArray(R.array.main_menu)));
		bottomMenu.setOnItemClickListener(new MainMenuItemClickListener(this));

		webView = (CustomWebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageStarted(url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				new UrlTitleRecordTask(MainActivity.this, pageUrl, title).execute();
			}
		});
		webView.loadUrl(homeUrl);
	}

	/**
	 * A page starts: it gets a new request id, shows in the address button and goes into the
	 * history.
	 */
	void pageStarted(String url) {
		requestId++;
		Vsea.lastPageTime = System.currentTimeMillis();
		pageUrl = url;
		addressButton.setText(url);
		new UrlRecordTask(this, url).execute();
	}

	public void openUrl(String url) {
		webView.loadUrl(url);
	}

	void goBackInHistory() {
		webView.goBack();
	}

	/**
	 * Opens a screen that returns the URL to load; it gets the current address as "url", or
	 * "home" on the home page.
	 */
	void openScreen(Class screen, int requestCode) {
		String url = addressButton.getText().toString();
		Intent intent = new Intent(this, screen);
		intent.putExtra("url", url.equals(homeUrl) ? "home" : url);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The buttons of the address bar and of the menu panel (android:onClick); the menu closes
	 * first.
	 */
	public void onMenuClick(View v) {
		menuLayout.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.menu_favorite:
			favoritePanel.addFavorite(addressButton.getText().toString(), webView.getTitle());
			break;
		case R.id.menu_feedback:
			com.umeng.fb.b_2.openForm(this, new FeedbackContactListener(this));
			break;
		case R.id.menu_exit:
			showExitDialog();
			break;
		}
	}

	void showExitDialog() {
		Dialog dialog = new Dialog(this);
		dialog.setTitle("退出");
		dialog.setContentView(R.layout.exit_dialog);
		dialog.findViewById(R.id.exit_ok).setOnClickListener(new ExitAppConfirmListener(this, dialog));
		dialog.findViewById(R.id.exit_cancel).setOnClickListener(
				new DialogDismissListener(this, dialog));
		dialog.findViewById(R.id.exit_close).setOnClickListener(
				new DismissDialogListener2(this, dialog));
		dialog.show();
	}

	/**
	 * Back closes the menu, else goes back a page, else asks before exiting.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (menuLayout.getVisibility() == View.VISIBLE) {
			menuLayout.setVisibility(View.GONE);
		} else if (webView.canGoBack()) {
			goBackInHistory();
		} else {
			showExitDialog();
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getStringExtra("url") != null) {
			openUrl(data.getStringExtra("url"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.b.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.b.a(this);
	}
}
