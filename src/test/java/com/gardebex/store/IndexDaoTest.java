/*
 * Checks the favourites and input-history stores on the Robolectric application's database, and
 * that DownloadDatabase.updateTask loads the stored task list when it is unset and puts the given
 * task object in place of its loaded copy.
 */
package com.gardebex.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gardebex.download.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexDaoTest {

    @Test
    public void keepsFavouritesByUrlAndTitle() {
        IndexDao dao = new IndexDao(RuntimeEnvironment.getApplication());
        assertTrue(dao.addIndex("http://a.test/", "A"));
        assertTrue(dao.addIndex("http://b.test/", "B"));
        // A repeated URL is refused even with a new title.
        assertFalse(dao.addIndex("http://a.test/", "other title")); // same URL
        assertEquals("http://b.test/", dao.getUrlByTitle("B"));
        // A limit of 1 returns the first title added.
        assertEquals("[A]", dao.getTitles(1).toString());
        // Renaming keeps the entry's place, so "A2" still comes before "B".
        dao.renameTitle("A", "A2");
        assertEquals("[A2, B]", dao.getTitles(8).toString());
        assertTrue(dao.deleteByTitle("A2"));
        assertFalse(dao.deleteByTitle("A2"));
        assertNull(dao.getUrlByTitle("A2"));
        // A fresh dao sees the change, so entries live in the database, not in the instance.
        assertEquals("[B]", new IndexDao(RuntimeEnvironment.getApplication()).getTitles(8).toString());
    }

    @Test
    public void inputHistoryFindsUrlsByPrefix() {
        InputHistoryDao dao = new InputHistoryDao(RuntimeEnvironment.getApplication());
        assertTrue(dao.addHistory("http://a.test/"));
        assertTrue(dao.addHistory("http://b.test/"));
        assertEquals("[http://a.test/]", dao.searchHistory("http://a").toString());
    }

    @Test
    public void progressReplacesTheLoadedCopyOfTheTask() {
        DownloadTask task = new DownloadTask();
        task.setTaskId("1");
        task.setTitle("a.bin");
        task.setUrl("http://a.test/a.bin");
        DownloadDatabase.addTask(task);
        // Clearing the cached list makes updateTask load it from the database, and the assertion
        // requires the caller's object to replace the loaded copy.
        DownloadDatabase.downloadingList = null;
        DownloadDatabase.updateTask(task); // loads the stored copy first
        assertSame(task, DownloadDatabase.downloadingList.get(0));
    }
}
