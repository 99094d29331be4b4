package com.gardebex.vseabrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.BRIBEVAN.player.VideoPlayerActivity;
import com.gardebex.store.BookmarkDb;
import com.gardebex.util.MediaCallback;
import com.gardebex.util.MediaUrlFetcher;
import com.gardebex.util.PatternUtil;
import com.gardebex.widget.AnimationHelper;
import com.gardebex.widget.CustomWebView;
import com.gardebex.widget.FavoritePanel;
import com.gardebex.widget.VseaActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import push.PushManager;

/**
 * The browser screen: address button, favourites panel, web view, the menu panel with its two
 * tabs and the bottom menu. Every page that starts gets a new request id, under which its URL and
 * then its title go into the history. A page whose URL matches a stored pattern gets its media
 * from the parse service of the pattern's template and plays in the player.
 */
public class MainActivity extends VseaActivity implements MediaCallback {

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
	 * Saves bookmarks; historyRecorder records the history. Both are the one bookmark database.
	 */
	BookmarkDb urlTitleRecorder;
	BookmarkDb historyRecorder;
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
	/**
	 * Set while a DelayedStartThread starts the player, until the player returns.
	 */
	boolean videoLaunching;
	/**
	 * Null until the first video page, and not cleared after dismissal.
	 */
	ProgressDialog loadingDialog;
	/**
	 * The media URLs of the last video in parts.
	 */
	String[] parts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// openScreen compares the current address with this to send "home".
		homeUrl = System.getProperty("vsea.home", "about:blank");
		cacheDir = getCacheDir();
		urlTitleRecorder = new BookmarkDb(this);
		// One database object serves both roles.
		historyRecorder = urlTitleRecorder;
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
		tabRightText.setOnClickListener(new MainRightTabClickListener(this));
		// Only the right tab reacts to clicks at first.
		tabLeftText.setClickable(false);

		GridView bottomMenu = (GridView) findViewById(R.id.bottom_menu);
		bottomMenu.setAdapter(new ArrayAdapter<String>(this, R.layout.main_menu_item,
				getResources().getStringArray(R.array.main_menu)));
		bottomMenu.setOnItemClickListener(new MainMenuItemClickListener(this));

		webView = (CustomWebView) findViewById(R.id.web_view);
		webView.setDownloadListener(new MainDownloadListener(this));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageStarted(url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Recorded under pageUrl, the URL of the page that started last, not the URL the
				// view reports.
				new UrlTitleRecordTask(MainActivity.this, pageUrl, title).execute();
			}
		});
		// Loaded after the clients are set, so the first page also goes through pageStarted.
		webView.loadUrl(homeUrl);
	}

	/**
	 * A page starts: it gets a new request id, shows in the address button and goes into the
	 * history. A video page: its media is fetched, with the page's time; what comes for an older
	 * page is dropped, and so is its loading dialog.
	 */
	void pageStarted(String url) {
		requestId++;
		// This makes the time strictly increase, even for two starts in one millisecond or a clock
		// set back. With a last time of 5000 and a clock at 5000, it gives 5001. Results for older
		// pages then never match.
		Vsea.lastPageTime = Math.max(System.currentTimeMillis(), Vsea.lastPageTime + 1);
		pageUrl = url;
		addressButton.setText(url);
		new UrlRecordTask(this, url).execute();
		// Results for the previous page will be dropped, so its dialog closes here.
		dismissLoadingDialog();
		String tpl = PatternUtil.matchTemplate(url);
		if (tpl != null) {
			showLoadingDialog();
			try {
				// The template gets the page URL both as it is and UTF-8 URL-encoded.
				fetchMedia(PatternUtil.fillTemplate(tpl, url, URLEncoder.encode(url, "utf-8")),
						Vsea.lastPageTime, false);
			} catch (UnsupportedEncodingException e) {
				// Java always supports UTF-8, so this is not reached.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks the parse service's command URL on a thread of its own for the media URL, or with
	 * parts for the page that lists the parts.
	 */
	void fetchMedia(final String cmd, final long time, final boolean parts) {
		// Off the UI thread; the callbacks switch back with runOnUiThread.
		new Thread() {
			public void run() {
				// The "|" divider comes back to onHtmlResult as deviderString.
				if (parts)
					new MediaUrlFetcher(MainActivity.this).fetchPageHtml(cmd, time, "|");
				else
					new MediaUrlFetcher(MainActivity.this).fetchMediaUrl(cmd, time);
			}
		}.start();
	}

	void showLoadingDialog() {
		// Each call makes a new dialog and drops the old reference, so the previous one must be
		// dismissed first.
		loadingDialog = new ProgressDialog(this);
		// Horizontal, so the bar shows both the 0 to 50 download progress and the 0 to 100 parse
		// progress.
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		loadingDialog.setMessage("正在解析视频...");
		loadingDialog.show();
	}

	void dismissLoadingDialog() {
		// The reference is kept, so a second call dismisses the same dialog again, which has no
		// effect.
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	/**
	 * A media URL plays; a page (several parts) is read for the list of parts; else the parse
	 * failed.
	 */
	public void onMediaUrlResult(final String videoPageUrl, final String mediaUrl, final long time) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Only results carrying exactly the current page time are used.
				if (time != Vsea.lastPageTime)
					return;
				// Also covers "https".
				if (mediaUrl.startsWith("http")) {
					new DelayedStartThread(MainActivity.this, new Intent(MainActivity.this,
							VideoPlayerActivity.class).putExtra("url", mediaUrl)).start();
				} else if (mediaUrl.startsWith("text/html")) {
					// Fetched again, now read as a page of parts; the loading dialog stays open.
					fetchMedia(videoPageUrl, time, true);
				} else {
					dismissLoadingDialog();
					Toast.makeText(MainActivity.this, "视频解析失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Offers the parts of the video; the chosen one plays.
	 */
	public void onHtmlResult(final String html, final long time, String videoPageUrl,
			final String deviderString) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (time != Vsea.lastPageTime)
					return;
				// Quoted because "|" is a regex alternation; unquoted, split would cut between
				// every character.
				parts = html.split(Pattern.quote(deviderString));
				dismissLoadingDialog();
				String[] names = new String[parts.length];
				for (int i = 0; i < parts.length; i++)
					names[i] = getString(R.string.player_part, i + 1);
				new AlertDialog.Builder(MainActivity.this).setTitle("选择分段")
						.setSingleChoiceItems(names, 0, new DialogInterface.OnClickListener() {
							// Each choice replaces the positive button's listener with one for
							// that index. Without a choice, confirm plays part 0.
							public void onClick(DialogInterface dialog, int which) {
								((AlertDialog) dialog).setButton(DialogInterface.BUTTON_POSITIVE,
										getString(R.string.confirm),
										new DialogConfirmListener(MainActivity.this, which));
							}
						})
						.setPositiveButton(R.string.confirm, new DialogConfirmListener(MainActivity.this, 0))
						.setNegativeButton("取消", null).show();
			}
		});
	}

	/**
	 * Plays the part at position; the player lists all parts.
	 */
	void playPart(int position) {
		// The player gets the chosen URL plus the whole parts array.
		new DelayedStartThread(this, new Intent(this, VideoPlayerActivity.class)
				.putExtra("url", parts[position]).putExtra("parts", parts)).start();
	}

	public void updateParseProgress(final int progress, final long time) {
		runOnUiThread(new Runnable() {
			public void run() {
				// loadingDialog is null before any video page starts.
				if (time == Vsea.lastPageTime && loadingDialog != null)
					loadingDialog.setProgress(progress);
			}
		});
	}

	public void updateDownloadProgress(int progress, long time) {
		updateParseProgress(progress, time);
	}

	/**
	 * Offers to save the file of a download link under the name extractFileName gives.
	 */
	void showSaveDialog(String url) {
		Dialog dialog = new Dialog(this);
		dialog.setTitle("下载");
		dialog.setContentView(R.layout.save_dialog);
		((TextView) dialog.findViewById(R.id.save_name)).setText(extractFileName(url));
		dialog.findViewById(R.id.save_ok).setOnClickListener(new DownloadUrlListener(this, dialog, url));
		dialog.findViewById(R.id.save_cancel).setOnClickListener(new DialogDismissListener(this, dialog));
		dialog.show();
	}

	/**
	 * What follows the URL's last "/", decoded, as MainDownloadListener cuts it (a query stays in
	 * it), cut again at a "/" that decoding gave; the host when nothing follows the last "/".
	 */
	String extractFileName(String url) {
		String name = URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1));
		name = name.substring(name.lastIndexOf("/") + 1);
		return name.length() > 0 ? name : Uri.parse(url).getHost();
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
		// Screens get "home" rather than the home URL itself.
		intent.putExtra("url", url.equals(homeUrl) ? "home" : url);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The buttons of the address bar and of the menu panel (android:onClick); the menu closes
	 * first.
	 */
	public void onMenuClick(View v) {
		// Hidden before any action, even for the address button.
		menuLayout.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.address_button:
			openScreen(SearchActivity.class, REQUEST_URL);
			break;
		case R.id.search_button:
			openScreen(Search2Activity.class, REQUEST_SEARCH);
			break;
		case R.id.menu_bookmarks:
			openScreen(BookMark.class, REQUEST_BOOKMARK);
			break;
		case R.id.menu_downloads:
			openScreen(MyDownloadActivity.class, REQUEST_DOWNLOAD);
			break;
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
				new CloseDialogListener(this, dialog));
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
		// Back is always consumed, so it never finishes the activity by itself.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checked before the URL test, so a return without a URL still clears videoLaunching and
		// the dialog.
		if (requestCode == 1003) {
			videoLaunching = false;
			dismissLoadingDialog();
		}
		// Any screen that returns RESULT_OK with a "url" gets that URL loaded, whatever the
		// request code.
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
