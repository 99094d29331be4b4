package com.gardebex.vseabrowser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import com.gardebex.store.BookmarkDb;
import com.gardebex.widget.HistoryEntry;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

/**
 * The README's "Run" (not part of the test run): starts the pattern stand-in on port 8090, then the
 * app in Robolectric from WelcomeActivity, follows it into MainActivity, loads the URL given as
 * -Durl=... and prints what the screen holds, and for a video page what the player gets. Robolectric's
 * WebView loads nothing, so this plays the web engine's part: it fetches the page's title and calls
 * the browser's page callbacks. -Dpatterns=... names another data file for the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserRun {

    @Test
    public void run() throws Exception {
        HttpServer server = standin.PatternServer.start(8090, new File(System.getProperty("patterns", "stubs/standin/patterns.json")));
        try {
            // Background tasks run at once, in turn, so each step below sees the last one's result.
            ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
            // WelcomeActivity either starts MainActivity or stops at a dialog. No next intent
            // means it stopped, so the dialog's message is printed instead.
            WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
            Intent next = shadowOf(welcome).getNextStartedActivity();
            if (next == null) {
                System.out.println("welcome screen: "
                        + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
                return;
            }
            // This is the count the welcome screen stored under "htmlPattern". It reads 0 when
            // nothing was fetched.
            System.out.println("patterns:   " + RuntimeEnvironment.getApplication()
                    .getSharedPreferences("htmlPattern", 0).getInt("pattern_count", 0)
                    + " from the pattern stand-in");
            // Built from the intent WelcomeActivity sent, so MainActivity gets the same extras as
            // in the app.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

            String url = System.getProperty("url", "http://127.0.0.1:8090/");
            main.openUrl(url);
            ShadowWebView web = shadowOf(main.webView);
            // The callbacks run in the engine's order: started, title, finished. The title call is
            // skipped when the page has none, so no null title reaches the browser.
            web.getWebViewClient().onPageStarted(main.webView, url, null);
            String title = title(url);
            if (title != null) {
                web.getWebChromeClient().onReceivedTitle(main.webView, title);
            }
            web.getWebViewClient().onPageFinished(main.webView, url);

            System.out.println("address:    " + main.addressButton.getText());
            System.out.println("loaded:     " + web.getLastLoadedUrl());
            List<HistoryEntry> history = new BookmarkDb(main).getTodayHistory();
            // Today's history lists the newest entry first. get(0) throws if the page was not
            // recorded.
            System.out.println("history:    " + history.get(0).getTitle() + " <" + history.get(0).getUrl() + ">");
            List<Object> favourites = new ArrayList<Object>();
            ListAdapter grid = ((android.widget.GridView) main.findViewById(R.id.favoritePanel)).getAdapter();
            for (int i = 0; i < grid.getCount(); i++) {
                // Each favourite is a Map whose "itemText" key holds its label.
                favourites.add(((Map) grid.getItem(i)).get("itemText"));
            }
            System.out.println("favourites: " + favourites);
            if (main.loadingDialog != null) { // a video page: wait for the parse service's answer
                // Waits until the loading dialog closes or the player starts, whichever comes
                // first. The dialog stays up while the player runs.
                com.gardebex.download.FileServer.await(() -> !main.loadingDialog.isShowing()
                        || shadowOf(main).peekNextStartedActivity() != null);
                Intent player = shadowOf(main).getNextStartedActivity();
                System.out.println("video:      " + (player != null ? "player on " + player.getStringExtra("url")
                        : main.parts != null ? "parts " + java.util.Arrays.toString(main.parts)
                        : org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            }
        } finally {
            server.stop(0);
        }
    }

    /** The page's title, as the web engine would read it; null when it has none. */
    private static String title(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // DOTALL lets a title span lines, and the lazy group stops at the first closing tag.
            // For example, "<TITLE> Home </TITLE>" gives "Home".
            Matcher m = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return m.find() ? m.group(1).trim() : null;
        }
    }
}
