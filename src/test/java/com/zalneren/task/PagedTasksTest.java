/*
 * Drives the listing and copying tasks against the in-process storage rule, connecting to
 * oss.endpoint(). Each execute or buildResult yields a TaskResult holding one page of objects, and
 * next() fetches the following page or returns null after the last one. The first test covers
 * folder-level listing, prefix listing, copying under a new prefix into a writable bucket, and the
 * error raised for a bucket created without an ACL. The second checks that pages hold 100 keys and
 * that the marker passed on is the last key of the page.
 */
package com.zalneren.task;

import static com.cloud.storage.StorageStandIn.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.cloud.storage.ErrorCodes;
import com.cloud.storage.ServiceException;
import com.cloud.storage.StorageStandIn;
import com.cloud.storage.client.model.BucketAcl;
import com.sdk.cloud.storage.model.Request;
import com.sdk.cloud.util.TaskResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagedTasksTest {

    @Rule
    public final StorageStandIn oss = new StorageStandIn();
    /** Well above the tasks' default of 1000 ms, for a slow shared machine. */
    private static final Integer TIMEOUT = 10000;

    @Test
    public void tasksListCopyAndWalkPublicBuckets() {
        // Each object's content is its own key, which the copy check below reads back.
        oss.bucket("pub", BucketAcl.PUBLIC_READ, "dir/a", "dir/sub/c", "other");
        oss.client.createFolder("pub", "dir");
        oss.bucket("dst", BucketAcl.PUBLIC_READ_WRITE);

        // Only the direct children of dir come back: dir/sub/c collapses into the folder entry
        // dir/sub/, and the dir/ marker itself is not listed.
        TaskResult path = new ObjectPathTask("pub", "dir", oss.endpoint(), "dir", TIMEOUT).execute();
        assertEquals(Arrays.asList("dir/a", "dir/sub/"), keys(path.getList()));
        assertNull(path.next());
        // A plain prefix listing instead returns every key under dir/, including the folder marker
        // and the nested key.
        TaskResult listed = new ObjectCopyTask("pub", "dir/", TIMEOUT, oss.endpoint()).execute();
        assertEquals(Arrays.asList("dir/", "dir/a", "dir/sub/c"), keys(listed.getList()));
        // Copies every key under dir/ from pub into dst, replacing the prefix with backup/.
        TaskResult copied = new ObjectCopyWithOptionsTask("dst", "dir/", oss.endpoint(), "backup/", "pub", TIMEOUT).execute();
        assertEquals(Arrays.asList("backup/", "backup/a", "backup/sub/c"), keys(copied.getList()));
        assertEquals("dir/sub/c", new String(oss.client.getObject("dst", "backup/sub/c").getData()));

        oss.bucket("private", null, "x");
        try {
            // A bucket created with a null ACL refuses the listing with ACCESS_DENIED.
            new ObjectCopyTask("private", "", TIMEOUT, oss.endpoint()).execute();
            fail();
        } catch (ServiceException e) {
            assertEquals(ErrorCodes.ACCESS_DENIED, e.getErrorCode());
        }
    }

    @Test
    public void pagingHandsOnTheNextMarker() {
        String[] keys = new String[101];
        for (int i = 0; i < keys.length; i++) {
            // Zero-padded names k000 to k100 sort in numeric order, so the first page of 100 ends
            // at k099.
            keys[i] = String.format("k%03d", i);
        }
        oss.bucket("pub", BucketAcl.PUBLIC_READ, keys);
        final List<String> told = new ArrayList<String>();
        Request first = new Request("");
        first.setListener(new Request.Listener() {
            public void onNext(Request data) {
                told.add(data.getNext().getMarker());
            }
        });
        // Passing a caller-made Request to buildResult lets its listener see the marker that the
        // first page hands on.
        TaskResult page = new ObjectCopyTask("pub", "k", TIMEOUT, oss.endpoint()).buildResult(first);
        assertEquals(100, page.getList().size());
        assertEquals("k099", page.getData().getNext().getMarker());
        assertEquals(Arrays.asList("k099"), told);
        TaskResult last = page.next();
        assertEquals(Arrays.asList("k100"), keys(last.getList()));
        // 101 keys make one full page and one page of a single key, and that last page has no
        // next.
        assertNull(last.next());

        // ObjectPathTask pages the same way when it lists from the bucket root.
        TaskResult directory = new ObjectPathTask("pub", null, oss.endpoint(), "", TIMEOUT).execute();
        assertEquals(100, directory.getList().size());
        assertEquals(Arrays.asList("k100"), keys(directory.next().getList()));
    }
}
