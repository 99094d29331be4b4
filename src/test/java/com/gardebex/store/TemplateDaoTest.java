/*
 * Checks that TemplateDao is one shared instance keeping one template per pattern, and that
 * BrowsingHistory keeps a static list capped at MAX_SIZE with a cursor that next() and previous()
 * move. Both keep static state, so each test resets it first.
 */
package com.gardebex.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gardebex.widget.BrowsingHistory;
import com.gardebex.widget.HistoryEntry;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parse-template store, and the bounded browsing history beside it. */
@RunWith(RobolectricTestRunner.class)
public class TemplateDaoTest {

    @Test
    public void keepsOneTemplateAPatternAndOverwritesOnlyThatPattern() {
        // Clears the shared instance so one made by an earlier test cannot leak in.
        TemplateDao.instance = null;
        TemplateDao dao = TemplateDao.getInstance(RuntimeEnvironment.getApplication());
        // Once created, the instance is returned even for a null context.
        assertSame(dao, TemplateDao.getInstance(null));
        assertTrue(dao.saveTemplate("a\\.test", "t1"));
        assertTrue(dao.saveTemplate("b\\.test", "t1"));
        // Saving again under a pattern replaces only its template; patterns stay listed once each,
        // in insertion order.
        assertTrue(dao.saveTemplate("a\\.test", "t2"));
        assertEquals("[a\\.test, b\\.test]", dao.getAllPatterns().toString());
        assertEquals("t2", dao.getTemplate("a\\.test"));
        assertEquals("t1", dao.getTemplate("b\\.test"));
        dao.clearAll();
        assertEquals("[]", dao.getAllPatterns().toString());
    }

    @Test
    public void historyKeepsTenEntriesAndWalksFromItsCursor() {
        // The history is static, so the list and cursor are reset first.
        BrowsingHistory.history = new ArrayList();
        BrowsingHistory.cursor = 0;
        // Pushes MAX_SIZE + 1 entries, p0 to p10, one more than the list keeps.
        for (int i = 0; i <= BrowsingHistory.MAX_SIZE; i++) {
            BrowsingHistory.push(new HistoryEntry("p" + i, "http://h.test/" + i, null));
        }
        assertEquals(10, BrowsingHistory.history.size());
        assertEquals("p10", ((HistoryEntry) BrowsingHistory.history.get(9)).getTitle()); // p0 dropped
        // The cursor is still at the start, so there is nothing before it.
        assertFalse(BrowsingHistory.hasPrevious());
        assertEquals("p1", BrowsingHistory.next().getTitle());
        assertEquals("p2", BrowsingHistory.next().getTitle());
        assertTrue(BrowsingHistory.hasPrevious());
        // previous() first returns the entry next() returned last, then moves back to p1.
        assertEquals("p2", BrowsingHistory.previous().getTitle()); // the entry next returned
        assertEquals("p1", BrowsingHistory.previous().getTitle());
        // A cursor at the list size has nothing after it, and previous() returns the last entry.
        BrowsingHistory.cursor = 10;
        assertFalse(BrowsingHistory.hasNext());
        assertEquals("p10", BrowsingHistory.previous().getTitle());
    }
}
