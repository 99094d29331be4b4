/*
 * Robolectric tests of WelcomeActivity's start-up check, which fetches URL patterns from a local
 * PatternServer reached through the vsea.pattern.server system property. When the check succeeds,
 * the patterns land in the "htmlPattern" preferences and MainActivity starts. A stopped server, an
 * inactive network or a check that runs past CHECK_TIMEOUT each show a dialog, whose buttons
 * retry, open settings, close or kill the process. AsyncTask work runs inline by default, so the
 * check is done when setupActivity returns; the timeout test swaps in a paused executor, so the
 * check waits until runAll.
 */
package com.gardebex.vseabrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import standin.PatternServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private HttpServer server;

    @Before
    public void startStandIn() throws Exception {
        File data = File.createTempFile("patterns", ".json");
        // One pattern with a url regex and a tpl. The "\\\\." in the Java literal is "\\." in the
        // JSON, which parses to the "\." that url0 is expected to hold.
        Files.write(data.toPath(), "[{\"url\": \"v\\\\.example\\\\.com/\", \"tpl\": \"http://p/?u={src_code}\"}]".getBytes("UTF-8"));
        // Port 0 lets the system pick a free port, which is read back for the property.
        server = PatternServer.start(0, data);
        System.setProperty("vsea.pattern.server", "http://127.0.0.1:" + server.getAddress().getPort());
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void stopStandIn() {
        // The property is cleared so that no later test reaches a stopped server.
        server.stop(0);
        System.clearProperty("vsea.pattern.server");
    }

    /**
     * Each call takes the next queued intent off the list, and returns null once none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work the click posted to the main looper before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startWithStandInUpStoresPatternsAndOpensBrowser() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("htmlPattern", Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt("pattern_count", 0));
        assertEquals("v\\.example\\.com/", prefs.getString("url0", null));
        assertEquals("http://p/?u={src_code}", prefs.getString("tpl0", null));
        // A version is stored alongside the patterns.
        assertFalse(prefs.getString("pattern_version", "").isEmpty());
    }

    @Test
    public void startWithStandInDownShowsNetworkDialogWhoseButtonCloses() {
        // The server is stopped before launch, so the check cannot connect.
        server.stop(0);
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertNull(nextStarted());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(welcome.getString(R.string.ask_network_unavailable),
                shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void withoutNetworkTheDialogOffersSettingsRecheckAndQuit() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active default network, the first dialog is the one offering settings, recheck
        // and quit.
        shadowOf(manager).setDefaultNetworkActive(false);
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // The positive button opens system settings, and the same dialog still takes the next
        // click.
        assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());
        click(dialog, AlertDialog.BUTTON_NEUTRAL); // recheck: the stand-in is up
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        welcome = Robolectric.setupActivity(WelcomeActivity.class);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(welcome.isFinishing());
        // Quit finishes the activity and kills the process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void slowCheckOffersRetryCloseAndExitAndBackAsksFirst() {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Moves the main looper clock to the timeout while the check still sits in the paused
        // executor, so the timeout dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.CHECK_TIMEOUT));
        AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
        click(timeout, AlertDialog.BUTTON_POSITIVE); // retry: a second check
        // runAll runs every queued check, both the first one and the retry, and idle then delivers
        // their results.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted()); // the browser opens once

        welcome = Robolectric.setupActivity(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.CHECK_TIMEOUT));
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL); // close
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Close finishes the activity without killing the process, and checks that complete after
        // it start nothing.
        assertTrue(welcome.isFinishing());
        assertNull(nextStarted());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        welcome = Robolectric.setupActivity(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.CHECK_TIMEOUT));
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE); // exit
        assertTrue(welcome.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // Clears the recorded kill, so the back-key case has to kill the process itself.
        ShadowProcess.clearKilledProcesses();
        welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Back asks before leaving; confirming finishes the activity and kills the process.
        welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(welcome.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
