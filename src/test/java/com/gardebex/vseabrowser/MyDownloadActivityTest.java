/*
 * Robolectric tests that drive MyDownloadActivity against a local FileServer whose held transfers
 * let a download be seen, paused, resumed or deleted part way through. Each test starts from an
 * empty DownloadManager task map and a new server, and tearDown stops the server and waits for its
 * transfers so no download thread runs into the next test. Running downloads come from
 * Vsea.downloadFile. Completed ones are written straight into DownloadDatabase, with a small file
 * on disk, by seedCompleted. Every asynchronous step is followed by await with the condition the
 * step should reach, and the checks cover list rows, notifications, file bytes, the Range header
 * on resume and the database.
 */
package com.gardebex.vseabrowser;

import static com.gardebex.download.FileServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardebex.download.DownloadManager;
import com.gardebex.download.DownloadTask;
import com.gardebex.download.FileServer;
import com.gardebex.store.DownloadDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadActivityTest {
    private FileServer server;

    @Before
    public void setUp() throws Exception {
        // Set before any activity or download starts, so each of them sees external storage
        // reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The task map is static and keyed by title, as the get("report.txt") lookups show, so
        // tasks left by an earlier test are cleared here.
        DownloadManager.getTasks().clear();
        server = new FileServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Waits after stopping the server so that a held or running transfer has ended before the
        // next setUp clears the task map.
        FileServer.awaitTransfersDone();
    }

    /**
     * Opens the downloading tab when downloadingPage is true and the completed tab when it is
     * false; setup() takes the activity through create, start and resume.
     */
    private static MyDownloadActivity open(boolean downloadingPage) {
        Intent intent = new Intent(Vsea.appContext, MyDownloadActivity.class)
                .putExtra("isDownloadingPage", downloadingPage);
        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class, intent).setup().get();
        await(() -> true);
        return activity;
    }

    /**
     * The path a task with this title is saved under, used both for running downloads and for the
     * files seedCompleted writes.
     */
    private static File saved(String title) {
        return new File(DownloadTask.getDownloadDir(), title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadShowsProgressThenEndsOnTheCompletedTabAndOpens() throws Exception {
        // A 64 KiB payload; hold keeps the response from finishing until release, so the running
        // row and its notification can be checked.
        byte[] data = FileServer.bytes(64 * 1024);
        String url = server.put("report.txt", data);
        server.hold("report.txt");
        MyDownloadActivity activity = open(true);
        ListView list = activity.findViewById(R.id.download_list);

        Vsea.downloadFile(url, "report.txt");
        // The tag "progress0" belongs to the first row's progress bar, and a value above zero
        // shows that bytes have arrived.
        await(() -> list.findViewWithTag("progress0") != null
                && ((ProgressBar) list.findViewWithTag("progress0")).getProgress() > 0);
        assertEquals("report.txt", text(list.getChildAt(0), R.id.downloading_title));
        assertEquals("缓存中", text(list.getChildAt(0), R.id.downloading_status));
        // Tasks are looked up by title, the same key downloadFile was given.
        DownloadTask task = (DownloadTask) DownloadManager.getTasks().get("report.txt");
        NotificationManager notes = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the task id parsed as an int, and its content RemoteViews are
        // inflated into a throwaway FrameLayout so the text can be read.
        View note = shadowOf(notes).getNotification(Integer.parseInt(task.getTaskId())).contentView
                .apply(activity, new FrameLayout(activity));
        assertTrue(text(note, R.id.download_note_content_text).startsWith("缓存中... "));

        server.release();
        // Waits on both the completed record and the full file length, because either may be
        // reached first.
        await(() -> DownloadDatabase.loadCompleted().size() == 1 && saved("report.txt").length() == data.length);
        assertArrayEquals(data, Files.readAllBytes(saved("report.txt").toPath()));
        // Switches to the completed tab, where the finished task is the single row.
        activity.findViewById(R.id.download_done_button).performClick();
        await(() -> list.getChildCount() == 1);
        assertEquals("report.txt", text(list.getChildAt(0), R.id.downloading_title));
        // Tapping a completed row starts an ACTION_VIEW intent whose data is the file URI of the
        // saved file.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(saved("report.txt")), view.getData());

        // A second download of a title whose file already exists ends in this toast.
        Vsea.downloadFile(url, "report.txt");
        await(() -> "该文件已经存在SD卡中".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tappingARunningTaskPausesItAndTappingAgainResumesWithARange() throws Exception {
        byte[] data = FileServer.bytes(64 * 1024);
        String url = server.put("movie.bin", data);
        server.hold("movie.bin");
        MyDownloadActivity activity = open(true);
        ListView list = activity.findViewById(R.id.download_list);
        Vsea.downloadFile(url, "movie.bin");
        // Waits until some bytes are on disk, so the tap below pauses a transfer that is part way
        // through.
        await(() -> list.getChildCount() == 1 && saved("movie.bin").length() > 0);

        // The first tap on a running row pauses it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        await(() -> "已暂停".equals(text(list.getChildAt(0), R.id.downloading_status)));
        // The held response is released and the server's transfers are awaited, so the partial
        // length read next no longer changes.
        server.release();
        FileServer.awaitTransfersDone();
        long partial = saved("movie.bin").length();
        assertTrue(partial < data.length);

        list.performItemClick(list.getChildAt(0), 0, 0);
        await(() -> DownloadDatabase.loadCompleted().size() == 1 && saved("movie.bin").length() == data.length);
        // The resume request carries a Range that starts at the bytes already saved. For example,
        // 20000 bytes on disk give "bytes=20000-", and the full-file match below shows the new
        // bytes were appended at that point.
        assertEquals("bytes=" + partial + "-", server.ranges.get(server.ranges.size() - 1));
        assertArrayEquals(data, Files.readAllBytes(saved("movie.bin").toPath()));
    }

    /**
     * Writes one completed record per title, with ids "1000", "1001" and so on, and a zero-filled
     * three-byte file that matches setSize(3); a repeated title gives two records that share one
     * file path.
     */
    private static void seedCompleted(String... titles) throws Exception {
        for (int i = 0; i < titles.length; i++) {
            DownloadTask task = new DownloadTask();
            task.setTaskId("100" + i);
            task.setTitle(titles[i]);
            task.setUrl("http://127.0.0.1/" + titles[i]);
            task.setSavePath(DownloadTask.getDownloadDir());
            task.setSize(3);
            task.setState(DownloadTask.STATE_COMPLETED);
            DownloadDatabase.addTask(task);
            // Files.write does not create parent directories, so the download directory is made
            // first.
            saved(titles[i]).getParentFile().mkdirs();
            Files.write(saved(titles[i]).toPath(), new byte[3]);
        }
    }

    /**
     * row is a child index of the list, not an adapter position.
     */
    private static boolean checked(ListView list, int row) {
        return ((CheckBox) list.getChildAt(row).findViewById(R.id.downloading_selector)).isChecked();
    }

    @Test
    public void completedTabDeletesTheCheckedFilesSelectsAllAndDeletesAll() throws Exception {
        seedCompleted("a.txt", "b.txt", "c.txt");
        MyDownloadActivity activity = open(false);
        ListView list = activity.findViewById(R.id.download_list);
        ViewGroup editBar = activity.findViewById(R.id.download_bar);
        assertEquals(3, list.getChildCount());

        // Enters edit mode, where the row tap below checks the first row.
        activity.findViewById(R.id.download_edit_button).performClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // In the edit bar, child 0 toggles select all and child 1 deletes the checked rows.
        editBar.getChildAt(1).performClick();
        await(() -> list.getChildCount() == 2);
        // The deleted row's file is removed too, and the remaining rows move up.
        assertFalse(saved("a.txt").exists());
        assertEquals("b.txt", text(list.getChildAt(0), R.id.downloading_title));

        editBar.getChildAt(0).performClick();
        await(() -> checked(list, 0) && checked(list, 1));
        editBar.getChildAt(0).performClick();
        await(() -> !checked(list, 0) && !checked(list, 1));

        // The edit button is pressed again before delete all, which asks for confirmation in an
        // AlertDialog.
        activity.findViewById(R.id.download_edit_button).performClick();
        activity.findViewById(R.id.download_del_all_button).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the list, the completed records and the download directory are all
        // empty.
        await(() -> list.getChildCount() == 0);
        assertEquals(0, DownloadDatabase.loadCompleted().size());
        assertEquals(0, new File(DownloadTask.getDownloadDir()).list().length);
    }

    @Test
    public void deletingARunningDownloadStopsIt() throws Exception {
        String url = server.put("clip.bin", FileServer.bytes(64 * 1024));
        server.hold("clip.bin");
        MyDownloadActivity activity = open(true);
        ListView list = activity.findViewById(R.id.download_list);
        Vsea.downloadFile(url, "clip.bin");
        await(() -> list.getChildCount() == 1 && saved("clip.bin").length() > 0);
        // Kept before deletion so its state can be read once its row is gone.
        DownloadTask task = (DownloadTask) DownloadManager.getTasks().get("clip.bin");

        activity.findViewById(R.id.download_edit_button).performClick();
        ViewGroup editBar = activity.findViewById(R.id.download_bar);
        editBar.getChildAt(0).performClick(); // select all
        // Deletes the checked running download while its response is still held.
        editBar.getChildAt(1).performClick();
        // The partial file disappears before the server is released.
        await(() -> !saved("clip.bin").exists());
        // Releasing the server and waiting lets the download thread end; the task must finish as
        // aborted, with its notification cancelled.
        server.release();
        FileServer.awaitTransfersDone();
        await(() -> list.getChildCount() == 0);
        assertEquals(DownloadTask.STATE_ABORTED, task.getState());
        NotificationManager notes = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(null, shadowOf(notes).getNotification(Integer.parseInt(task.getTaskId())));
    }

    @Test
    public void deleteSelectedRemovesACheckedDownloadingRowBeforeTheLast() throws Exception {
        seedCompleted("p.txt", "q.txt");
        MyDownloadActivity activity = open(true);
        activity.downloadingTasks = DownloadDatabase.loadCompleted(); // two rows on the downloading page
        // A raw list with the first row checked, holding one entry per row of downloadingTasks.
        activity.downloadingChecked = new ArrayList(Arrays.asList(true, false));
        // deleteSelected runs directly, without edit mode or clicks.
        activity.deleteSelected();
        assertFalse(saved("p.txt").exists());
        assertTrue(saved("q.txt").exists());
        // The checked entry is dropped together with its task, so the list shrinks in step with
        // the rows and keeps the unchecked entry.
        assertEquals("[false]", activity.downloadingChecked.toString());
    }

    @Test
    public void deleteSelectedInAFolderRemovesTwoCheckedTasksOfTheGroup() throws Exception {
        // Two records titled g.txt share one file, plus one record for h.txt.
        seedCompleted("g.txt", "g.txt", "h.txt");
        MyDownloadActivity activity = open(false);
        activity.downloadedAdapter.setItems((List) activity.tasksByName.get("g.txt")); // the folder of g.txt
        // refreshCompleted runs after the adapter's items change and before select all;
        // onSelectAllClick accepts a null view.
        activity.refreshCompleted();
        activity.onSelectAllClick(null);
        activity.deleteSelected();
        // Both g.txt records are removed, leaving h.txt's record and file.
        assertEquals(1, DownloadDatabase.loadCompleted().size());
        assertTrue(saved("h.txt").exists());
    }
}
