/*
 * Drives downloads through Vsea.downloadFile against a local FileServer under Robolectric, with
 * external storage reported mounted, and checks task states in DownloadManager's task map, files
 * in DownloadTask's download directory, DownloadDatabase rows and the posted notifications.
 * Transfers run on DownloadThread threads, so each check polls through FileServer.await, which
 * also runs the main looper. tearDown releases held responses and waits for those threads to end,
 * so that no transfer from one test can write into the next. The task map is static and is cleared
 * before each test.
 */
package com.gardebex.download;

import static com.gardebex.download.FileServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardebex.store.DownloadDatabase;
import com.gardebex.vseabrowser.R;
import com.gardebex.vseabrowser.Vsea;
import com.sdk.cloud.storage.http.HttpUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private FileServer server;

    @Before
    public void setUp() throws Exception {
        // Mounted storage sends downloads to external storage; the apk test unmounts it on
        // purpose.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The task map is static and outlives each test in the same process.
        DownloadManager.getTasks().clear();
        server = new FileServer();
    }

    @After
    public void tearDown() {
        server.stop();
        FileServer.awaitTransfersDone();
    }

    /**
     * Tasks are keyed by their title.
     */
    static DownloadTask task(String title) {
        return (DownloadTask) DownloadManager.getTasks().get(title);
    }

    static File saved(String title) {
        return new File(DownloadTask.getDownloadDir(), title);
    }

    /** Whether this process still has the file open. */
    static boolean isOpen(File file) throws Exception {
        // On Linux each entry of /proc/self/fd links to a file the process holds open;
        // getCanonicalPath resolves that link.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().equals(file.getCanonicalPath())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void secondTaskWaitsWhileOneRunsAndStartsAfterIt() throws Exception {
        byte[] first = FileServer.bytes(64 * 1024);
        byte[] second = FileServer.bytes(10 * 1024);
        server.put("first.bin", first);
        // Holding makes first.bin stop at half its length until release(), which keeps the first
        // task in DOWNLOADING.
        server.hold("first.bin");
        Vsea.downloadFile(server.put("first.bin", first), "first.bin");
        await(() -> task("first.bin") != null
                && task("first.bin").getState() == DownloadTask.STATE_DOWNLOADING);

        Vsea.downloadFile(server.put("second.bin", second), "second.bin");
        await(() -> task("second.bin") != null && task("second.bin").getState() == DownloadTask.STATE_WAITING);
        assertFalse(saved("second.bin").exists());

        server.release();
        // Both transfers are complete once two rows are marked completed and each file has its
        // full length.
        await(() -> DownloadDatabase.loadCompleted().size() == 2 && saved("first.bin").length() == first.length
                && saved("second.bin").length() == second.length);
        assertArrayEquals(first, Files.readAllBytes(saved("first.bin").toPath()));
        assertArrayEquals(second, Files.readAllBytes(saved("second.bin").toPath()));
    }

    @Test
    public void notFoundAndRefusedConnectionStopTheTaskWithItsMessage() throws Exception {
        int closedPort;
        // The socket is closed on leaving the block, so nothing listens on that port afterwards
        // and the connect is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        // A 404 and a refused connection are both expected to stop the task with the same message.
        String[][] cases = {{server.url("missing.bin"), "missing.bin"},
                {"http://127.0.0.1:" + closedPort + "/refused.bin", "refused.bin"}};
        NotificationManager notes = (NotificationManager) Vsea.appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (String[] c : cases) {
            Vsea.downloadFile(c[0], c[1]);
            await(() -> task(c[1]) != null && task(c[1]).getState() == DownloadTask.STATE_STOPPED);
            // The thread must end before the file handle and the message are checked.
            FileServer.awaitTransfersDone();
            assertEquals("缓存出现进度异常", task(c[1]).getExceptionInfo());
            FrameLayout parent = new FrameLayout(Vsea.appContext);
            // The notification id is the task id parsed as a number; its RemoteViews are inflated
            // into a throwaway parent so the content text can be read.
            TextView text = (TextView) shadowOf(notes).getNotification(Integer.parseInt(task(c[1]).getTaskId()))
                    .contentView.apply(Vsea.appContext, parent).findViewById(R.id.download_note_content_text);
            assertEquals("已停止，缓存出现进度异常", text.getText().toString());
            // A stopped task must have released its file.
            assertFalse(isOpen(saved(c[1])));
        }
        // Stopped tasks stay pending in the database until rebuildTables empties it.
        assertEquals(2, DownloadDatabase.loadPending().size());
        DownloadDatabase.rebuildTables();
        assertEquals(0, DownloadDatabase.loadPending().size());
    }

    @Test
    public void resumingFromAServerThatIgnoresTheRangeSavesTheFileOnce() throws Exception {
        byte[] data = FileServer.bytes(64 * 1024);
        String url = server.put("song.bin", data);
        server.hold("song.bin");
        Vsea.downloadFile(url, "song.bin");
        // Some bytes are on disk, since the held response has sent its first half.
        await(() -> task("song.bin") != null && saved("song.bin").length() > 0);
        task("song.bin").setState(DownloadTask.STATE_PAUSED);
        server.release();
        // Release lets the held response finish, and the wait lets the paused transfer's thread
        // end before the resume.
        FileServer.awaitTransfersDone();
        server.ignoreRange = true;
        Vsea.downloadFile(url, "song.bin");
        await(() -> DownloadDatabase.loadCompleted().size() == 1);
        assertArrayEquals(data, Files.readAllBytes(saved("song.bin").toPath()));
    }

    @Test
    public void cancelAllClearsTheRunningTasks() throws Exception {
        server.hold("big.bin");
        Vsea.downloadFile(server.put("big.bin", FileServer.bytes(64 * 1024)), "big.bin");
        await(() -> task("big.bin") != null && task("big.bin").getState() == DownloadTask.STATE_DOWNLOADING);
        // cancelAll must succeed and empty the map while a transfer is still blocked mid-file.
        assertTrue(DownloadManager.cancelAll());
        assertTrue(DownloadManager.getTasks().isEmpty());
    }

    @Test
    public void apkDownloadTaskSavesItsFileAndTellsTheHandler() throws Exception {
        byte[] apk = FileServer.bytes(20 * 1024);
        List<Integer> messages = new ArrayList<>();
        // The handler runs on the main looper, which await idles, so handleMessage records each
        // code.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        new ApkDownloadTask(server.put("app.apk", apk), "GET", null, "app.apk", handler).execute();
        await(() -> !messages.isEmpty());
        assertEquals(HttpUtils.MSG_DOWNLOADED, (int) messages.get(0));
        // The apk is saved under a fixed name in the external storage root, whatever the title.
        File file = new File(Environment.getExternalStorageDirectory(), "vseabrowserarmv5.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // Without storage and with 4 KB free inside, it warns and saves inside.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 1, 1);
        messages.clear();
        new ApkDownloadTask(server.url("app.apk"), "GET", null, "app.apk", handler).execute();
        await(() -> !messages.isEmpty());
        assertEquals("手机存储空间不够，请清理空间", ShadowToast.getTextOfLatestToast());
        // With storage unmounted the same apk lands in the app's files directory.
        file = new File(Vsea.appContext.getFilesDir(), "vseabrowserarmv5.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
