/*
 * Tests MainActivity in Robolectric with background tasks run inline, and plays the web engine by
 * hand. showPage loads a URL, pushes it into the shadow WebView's history, and fires the
 * page-started and title callbacks. The tests then read what the activity did through the shadow
 * WebView's last load and its back/forward counts, the BookmarkDb, the dialogs shown and the
 * activities started. FileServer serves pages and files over HTTP, and its await waits for
 * conditions met on other threads, which the download and video tests need. PatternServer supplies
 * the pattern list that makes a page count as a video page.
 */
package com.gardebex.vseabrowser;

import static com.gardebex.download.FileServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gardebex.download.DownloadManager;
import com.gardebex.download.DownloadTask;
import com.gardebex.download.FileServer;
import com.gardebex.store.BookmarkDb;
import com.gardebex.store.DownloadDatabase;
import com.gardebex.util.PatternUtil;
import com.gardebex.widget.HistoryEntry;
import com.sun.net.httpserver.HttpServer;
import com.umeng.fb.FeedbackForm;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

import standin.PatternServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;
    private ShadowWebView web;

    @Before
    public void openBrowser() {
        // AsyncTasks run on the calling thread, so each step sees the previous task's result
        // without waiting.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // setup runs create, start and resume, so the webView and its clients exist by the time
        // its shadow is taken.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = shadowOf(main.webView);
    }

    /** Plays the web engine: a page starts, then its title arrives. */
    private void showPage(String url, String title) {
        main.openUrl(url);
        // Puts the page into the shadow WebView's back-forward list, as a real load would.
        web.pushEntryToHistory(url);
        // The callbacks are fired in the order a real engine gives them: the page starts, then its
        // title arrives.
        web.getWebViewClient().onPageStarted(main.webView, url, null);
        web.getWebChromeClient().onReceivedTitle(main.webView, title);
    }

    /**
     * Positions as these tests use them: 0 is back, 1 is forward, 2 toggles the menu, 3 goes home
     * and 4 bookmarks the current page.
     */
    private void menu(int position) {
        ((GridView) main.findViewById(R.id.bottom_menu)).performItemClick(null, position, position);
    }

    private void pressBack() {
        // Sends only the back key-down, straight to the activity's handler.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void eachPageGoesIntoHistoryWithItsTitleUnderANewRequestId() throws Exception {
        // A fresh activity has already loaded about:blank before any page is shown.
        assertEquals("about:blank", web.getLastLoadedUrl());
        showPage("http://a.test/", "Page A");
        int firstId = main.requestId;
        long firstTime = Vsea.lastPageTime;
        showPage("http://b.test/", "Page B");
        assertNotEquals(firstId, main.requestId);
        // The test expects the static Vsea.lastPageTime to take a new value for each page shown.
        assertNotEquals(firstTime, Vsea.lastPageTime);
        assertEquals("http://b.test/", main.addressButton.getText().toString());
        List<HistoryEntry> history = new BookmarkDb(main).getTodayHistory();
        // Today's history lists the newest page first: B at index 0 and A at index 1, each with
        // its title.
        assertEquals(2, history.size());
        assertEquals("Page B", history.get(0).getTitle());
        assertEquals("http://a.test/", history.get(1).getUrl());
        assertEquals("Page A", history.get(1).getTitle());
    }

    @Test
    public void bottomMenuGoesBackForwardHomeTogglesMenuAndSavesBookmark() {
        showPage("http://z.test/", "Page Z");
        showPage("http://a.test/", "Page A");
        menu(2);
        assertEquals(View.VISIBLE, main.menuLayout.getVisibility());
        menu(0); // with the menu open, back only closes it
        assertEquals(View.GONE, main.menuLayout.getVisibility());
        assertEquals(0, web.getGoBackInvocations());
        menu(0);
        assertEquals(1, web.getGoBackInvocations());
        menu(1);
        assertEquals(1, web.getGoForwardInvocations());
        menu(2);
        menu(2);
        // Opening and then closing with the toggle leaves the menu INVISIBLE, whereas closing it
        // with back earlier left it GONE.
        assertEquals(View.INVISIBLE, main.menuLayout.getVisibility());
        menu(4);
        assertEquals("http://a.test/", new BookmarkDb(main).getBookmarks().get(0).getUrl());
        menu(3);
        assertEquals(main.homeUrl, web.getLastLoadedUrl());
    }

    @Test
    public void menuTabsSwitchPages() {
        ViewFlipper pages = (ViewFlipper) main.findViewById(R.id.menu_pages);
        main.tabRightText.performClick();
        assertEquals(1, pages.getDisplayedChild());
        // The tab now shown cannot be clicked again, and the other tab can.
        assertTrue(main.tabLeftText.isClickable());
        assertFalse(main.tabRightText.isClickable());
        main.tabLeftText.performClick();
        assertEquals(0, pages.getDisplayedChild());
        assertTrue(main.tabRightText.isClickable());
        assertFalse(main.tabLeftText.isClickable());
    }

    @Test
    public void urlReturnedByAnotherScreenIsLoaded() {
        // REQUEST_SEARCH with no "url" extra loads nothing.
        main.onActivityResult(MainActivity.REQUEST_SEARCH, Activity.RESULT_OK, new Intent());
        assertEquals("about:blank", web.getLastLoadedUrl()); // nothing returned
        main.onActivityResult(MainActivity.REQUEST_URL, Activity.RESULT_OK,
                new Intent().putExtra("url", "http://c.test/"));
        assertEquals("http://c.test/", web.getLastLoadedUrl());
    }

    @Test
    public void exitDialogClosesOrEndsTheAppAfterClearingTheCache() throws Exception {
        pressBack(); // no page to go back to
        Dialog dialog = ShadowDialog.getLatestDialog();
        // exit_close and exit_cancel both only dismiss the dialog; the process is not killed.
        dialog.findViewById(R.id.exit_close).performClick();
        assertFalse(dialog.isShowing());
        pressBack();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exit_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // A file placed in cacheDir shows whether confirming exit clears the cache.
        File cached = new File(main.cacheDir, "page.cache");
        assertTrue(cached.createNewFile());
        main.findViewById(R.id.menu_exit).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exit_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(cached.exists());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void feedbackFormKeepsTheContactDetails() {
        main.findViewById(R.id.menu_feedback).performClick();
        Intent form = shadowOf(main).getNextStartedActivity();
        ActivityController<FeedbackForm> first = Robolectric.buildActivity(FeedbackForm.class, form).setup();
        ((EditText) first.get().findViewById(R.id.input_phone)).setText("13800000000");
        ((EditText) first.get().findViewById(R.id.input_qq)).setText("10001");
        ((EditText) first.get().findViewById(R.id.input_email)).setText("me@example.com");
        // Pausing the first form stores the three fields, and a second form built from the same
        // intent fills them in again.
        first.pause();

        Activity second = Robolectric.buildActivity(FeedbackForm.class, form).setup().get();
        assertEquals("13800000000", ((EditText) second.findViewById(R.id.input_phone)).getText().toString());
        assertEquals("10001", ((EditText) second.findViewById(R.id.input_qq)).getText().toString());
        assertEquals("me@example.com", ((EditText) second.findViewById(R.id.input_email)).getText().toString());
    }

    @Test
    public void buttonsOpenTheirScreensAndTheUrlEnteredIsLoaded() {
        int[] buttons = {R.id.search_button, R.id.menu_bookmarks, R.id.menu_downloads};
        Class[] screens = {Search2Activity.class, BookMark.class, MyDownloadActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass of the loop sees only the
            // screen its own button started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        showPage("http://a.test/", "Page A");
        main.findViewById(R.id.address_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // The address screen opens with the current page's URL already filled in.
        assertEquals("http://a.test/", search.urlInput.getText().toString());
        search.urlInput.setText("b.test/x");
        search.findViewById(R.id.cancel_confirm_button).performClick();
        // Hands the search screen's result back to MainActivity as if that screen had finished.
        shadowOf(main).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("http://b.test/x", web.getLastLoadedUrl());
    }

    @Test
    public void aDownloadLinkOffersTheSaveDialogWhoseConfirmSavesTheFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Empties the static task list so that tasks from earlier tests are not seen here.
        DownloadManager.getTasks().clear();
        FileServer server = new FileServer();
        try {
            byte[] data = FileServer.bytes(8192);
            web.getDownloadListener().onDownloadStart(server.url("clip.mp4"), "", "", "video/mp4", 1);
            assertNull(ShadowDialog.getLatestDialog()); // media is not offered
            // put serves the bytes and returns their URL. A text file brings up the save dialog,
            // with the name taken from the URL.
            web.getDownloadListener().onDownloadStart(server.put("notes.txt", data), "", "", "text/plain", 8192);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("notes.txt", ((TextView) dialog.findViewById(R.id.save_name)).getText().toString());
            dialog.findViewById(R.id.save_ok).performClick();
            // The transfer runs on another thread, so the test waits until the database lists one
            // completed download.
            await(() -> DownloadDatabase.loadCompleted().size() == 1);
            assertArrayEquals(data, Files.readAllBytes(new File(DownloadTask.getDownloadDir(), "notes.txt").toPath()));
            // Percent escapes are decoded, and a URL that ends in a slash gives its host as the
            // name.
            assertEquals("a b.txt", main.extractFileName("http://h.test/d/a%20b.txt"));
            assertEquals("h.test", main.extractFileName("http://h.test/d/"));
        } finally {
            server.stop();
            // Waits for the transfer threads to end so that none of them spill into the next test.
            FileServer.awaitTransfersDone();
        }
    }

    /** Waits for the thread that starts the player and returns the player's intent. */
    private Intent player() {
        // The player is started from another thread, so the test waits for its intent instead of
        // reading it at once.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.BRIBEVAN.player.VideoPlayerActivity", intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aVideoPagePlaysItsMediaAndAPageOfPartsPlaysTheChosenPart() throws Exception {
        FileServer site = new FileServer();
        File data = File.createTempFile("patterns", ".json");
        HttpServer patterns = PatternServer.start(0, data);
        String server = "http://127.0.0.1:" + patterns.getAddress().getPort();
        // The only pattern matches URLs that contain /watch/. Its template points at the
        // PatternServer's /parse path, with {src_code} filled in from the page.
        Files.write(data.toPath(), ("[{\"url\": \"/watch/\", \"tpl\": \"" + server
                + "/parse?url={src_code}\"}]").getBytes("UTF-8"));
        System.setProperty("vsea.pattern.server", server);
        try {
            assertTrue(PatternUtil.updatePatterns());
            showPage(site.url("about.html"), "About");
            // A page without /watch/ in its URL creates no loading dialog.
            assertNull(main.loadingDialog);
            showPage(site.put("watch/one.html", "<video src='a.m3u8'></video>".getBytes()), "One");
            assertTrue(main.loadingDialog.isShowing());
            Intent player = player();
            // The relative src a.m3u8 is resolved against the page's watch/ directory.
            assertEquals(site.url("watch/a.m3u8"), player.getStringExtra("url"));
            shadowOf(main).receiveResult(player, Activity.RESULT_OK, null);
            // Receiving the player's result closes the loading dialog.
            assertFalse(main.loadingDialog.isShowing());

            showPage(site.put("watch/two.html", "<a href='p1.mp4'>1</a><a href='p2.mp4'>2</a>".getBytes()), "Two");
            await(() -> !main.loadingDialog.isShowing());
            // With two links on the page, a list of parts is offered instead of starting the
            // player at once.
            AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
            // Item 1 is the second link, p2.mp4. The positive button then starts the player with
            // that link and with both parts in page order.
            shadowOf(list).clickOnItem(1);
            list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            player = player();
            assertEquals(site.url("watch/p2.mp4"), player.getStringExtra("url"));
            assertArrayEquals(new String[] {site.url("watch/p1.mp4"), site.url("watch/p2.mp4")},
                    player.getStringArrayExtra("parts"));
        } finally {
            // The property is cleared and both servers stopped in finally, so later tests reach
            // neither server.
            System.clearProperty("vsea.pattern.server");
            patterns.stop(0);
            site.stop();
        }
    }
}
