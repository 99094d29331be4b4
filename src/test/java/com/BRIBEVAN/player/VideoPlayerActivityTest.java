/*
 * Tests VideoPlayerActivity under Robolectric, playing HLS playlists served by a local HTTP server
 * that starts before each test. play launches the activity with the URL as the "url" extra. It
 * then polls the main looper until the player reports that it is playing. Tests go on to click
 * controls and check the player state and the overlay views. They cover the control bar, the size
 * modes, screen lock, the end of media, retry after a failed load, and pausing on an incoming
 * call.
 */
package com.BRIBEVAN.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The player from its start on a media URL (an HLS playlist served here), through its controls.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private HttpServer media;
    private String base;
    private final AtomicInteger flakyCalls = new AtomicInteger();
    private ActivityController<VideoPlayerActivity> controller;
    private VideoPlayerActivity activity;

    @Before
    public void startMediaServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into base after start.
        media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A master playlist with one 1280x720 variant, from which the player takes the video size
        // used by the size modes.
        media.createContext("/live.m3u8", ex -> send(ex, 200, "#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=1280x720\nhd/index.m3u8\n"));
        // A finished playlist of three segments lasting 10 + 10 + 9.5 seconds, 29.5 s in all,
        // which the length and end-of-media checks depend on.
        media.createContext("/hd/index.m3u8", ex -> send(ex, 200, "#EXTM3U\n#EXT-X-TARGETDURATION:10\n"
                + "#EXTINF:10.0,\na.ts\n#EXTINF:10.0,\nb.ts\n#EXTINF:9.5,\nc.ts\n#EXT-X-ENDLIST\n"));
        // fails once, then serves the playlist
        media.createContext("/flaky.m3u8", ex -> send(ex, flakyCalls.getAndIncrement() == 0 ? 503 : 200,
                "#EXTM3U\n#EXTINF:5,\na.ts\n#EXT-X-ENDLIST\n"));
        media.start();
        base = "http://127.0.0.1:" + media.getAddress().getPort();
    }

    @After
    public void stop() {
        // The activity is taken through pause, stop and destroy before the server stops; the null
        // check covers a test whose setup failed.
        if (controller != null)
            controller.pause().stop().destroy();
        media.stop(0);
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        // The declared length is the byte count, so the client reads exactly the body.
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        ex.close();
    }

    /**
     * Polls for up to 10 seconds, running pending main-looper work on each pass so that posted
     * callbacks can change the state, and fails once time runs out.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private void play(String url) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("url", url);
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        activity = controller.get();
        // Playback starts asynchronously, so the test waits for it rather than checking at once.
        await(() -> activity.mLibHLS.isPlaying());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheMediaUrlAndTheControlBarPausesAndPlays() throws Exception {
        AtomicInteger audio = new AtomicInteger();
        // Counts the bytes written to AudioTrack to show that sound was produced.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> audio.addAndGet(data.length));
        play(base + "/hd/index.m3u8");
        assertTrue(audio.get() > 0); // the player's sound goes to AudioOutput
        assertEquals(base + "/hd/index.m3u8", text(R.id.player_record));
        // 29500 ms is the sum of the segment durations; the overlay drops the half second and
        // shows 00:29.
        assertEquals(29500, activity.mLibHLS.getLength());
        assertEquals("00:29", text(R.id.player_overlay_length));
        assertEquals(R.drawable.stop_button,
                shadowOf(activity.findViewById(R.id.play).getBackground()).getCreatedFromResId());

        // The play button toggles playback, and its background switches from the stop image to the
        // play image.
        click(R.id.play);
        assertFalse(activity.mLibHLS.isPlaying());
        assertEquals(R.drawable.play_button,
                shadowOf(activity.findViewById(R.id.play).getBackground()).getCreatedFromResId());
        long paused = activity.mLibHLS.getTime();
        // forward moves the paused position by exactly 10000 ms.
        click(R.id.forward);
        assertEquals(paused + 10000, activity.mLibHLS.getTime());
        click(R.id.play);
        assertTrue(activity.mLibHLS.isPlaying());
    }

    @Test
    public void sizeButtonCyclesTheSevenModes() throws Exception {
        play(base + "/live.m3u8"); // 1280x720 on the default 320x470 screen
        List<String> seen = new ArrayList<String>();
        // Seven clicks go through every mode once, each time recording the info text and the
        // surface's layout size.
        for (int i = 0; i < 7; i++) {
            click(R.id.player_overlay_size);
            ViewGroup.LayoutParams lp = activity.findViewById(R.id.player_surface).getLayoutParams();
            seen.add(text(R.id.player_overlay_info) + " " + lp.width + "x" + lp.height);
        }
        // For 1280x720 on 320x470, fitting the width gives 320x180 (720*320/1280) and fitting the
        // height gives 836x470 (1280*470/720, rounded); 4:3 gives 320x240, and the original size
        // stays 1280x720.
        assertEquals("[水平适应 320x180, 垂直适应 836x470, 填充 320x470, 16:9 320x180, "
                + "4:3 320x240, 原始大小 1280x720, 最佳适应 320x180]", seen.toString());
    }

    @Test
    public void lockedScreenIgnoresTheControlsUntilUnlocked() throws Exception {
        play(base + "/live.m3u8");
        click(R.id.player_overlay_lock);
        assertEquals("屏幕已锁定", text(R.id.player_overlay_info));
        // While locked, the size button is disabled and a play click leaves playback running.
        assertFalse(activity.findViewById(R.id.player_overlay_size).isEnabled());
        click(R.id.play);
        assertTrue(activity.mLibHLS.isPlaying());

        // A second lock click unlocks the screen, after which play pauses again.
        click(R.id.player_overlay_lock);
        assertEquals("屏幕已解锁", text(R.id.player_overlay_info));
        click(R.id.play);
        assertFalse(activity.mLibHLS.isPlaying());
    }

    @Test
    public void endOfMediaFinishes() throws Exception {
        play(base + "/hd/index.m3u8");
        // Advancing 20 s stays inside the 29.5 s of media, so the activity is still open while its
        // overlay has hidden itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(activity.isFinishing());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.player_overlay).getVisibility());
        // Ten more seconds pass the end, and the activity finishes with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anErrorOffersRetry() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("url", base + "/flaky.m3u8");
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        activity = controller.get();
        // The first playlist request gets a 503, which the activity reports in a dialog whose
        // message contains the code.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("503"));
        // The positive button retries; the second request gets a 200, so flakyCalls ends at 2.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> activity.mLibHLS.isPlaying());
        assertEquals(2, flakyCalls.get());
    }

    @Test
    public void aRingingPhonePauses() throws Exception {
        play(base + "/live.m3u8");
        // Broadcasts a ringing phone state; once the looper delivers it, the activity has paused
        // playback.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                        .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.mLibHLS.isPlaying());
    }
}
