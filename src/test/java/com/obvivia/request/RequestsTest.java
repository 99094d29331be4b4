/*
 * Exercises request objects against the in-process storage rule: each request is passed through
 * oss.signed before its call, buckets are seeded with oss.bucket, and results are checked through
 * the client or the returned models. Downloads report to a Handler on the main looper, and its
 * handleMessage copies each Message into messages so the assertions can read what after the looper
 * is idled. The three tests cover direct reads, ranged gets and deletes; that downloadTo releases
 * its request on both a success and a failed write; and that a download is decrypted and unzipped
 * according to the metadata stored with the object.
 */
package com.obvivia.request;

import static com.cloud.storage.StorageStandIn.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cloud.storage.StorageStandIn;
import com.sdk.cloud.storage.http.HttpUtils;
import com.sdk.cloud.storage.model.ByteRange;
import com.sdk.cloud.storage.model.ObjectLocation;
import com.sdk.cloud.storage.model.ObjectMeta;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    @Rule
    public final StorageStandIn oss = new StorageStandIn();
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    private final List<Message> messages = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) takes a copy because the Looper recycles the delivered message
            // once handleMessage returns, which would reset what before the test reads it.
            messages.add(Message.obtain(msg));
        }
    };

    @Test
    public void requestsUsedDirectlyReachTheService() throws Exception {
        // Each key is stored with its own name as its content, which the range and file checks
        // below rely on, and the null ACL leaves the bucket without one.
        oss.bucket("box", null, "a.txt", "dir/b.txt");
        ObjectLocation where = oss.signed(new GetObjectRequest(new ObjectLocation("box", "a.txt"))).fetch();
        assertEquals("box/a.txt", where.getBucketName() + "/" + where.getObjectKey());
        assertEquals(Arrays.asList("a.txt", "dir/b.txt"), keys(oss.signed(new ListBucketObjectsRequest("box")).listObjects().getEntries()));

        String etag = oss.signed(new SimpleHeadRequest("box", "a.txt")).getObjectMeta().getMetadata().getHeaders().get("etag");
        DownloadObjectRequest part = oss.signed(new DownloadObjectDefaultRequest("box", "a.txt"));
        // The range is inclusive at both ends, so on the content a.txt it yields bytes 1 to 3,
        // ".tx".
        part.setRange(new ByteRange(1, 3));
        // If-Match uses the etag from the HEAD request just made, so the ranged get matches only
        // while the object is unchanged.
        part.setIfMatch(etag);
        part.setContentType("text/x-part");
        ObjectMeta got = part.fetch();
        assertEquals(".tx", new String(got.getData()));
        assertEquals("text/x-part", got.getMetadata().getHeaders().get("content-type"));

        File file = tmp.newFile();
        oss.signed(new DownloadObjectRequest("box", "dir/b.txt")).downloadTo(file.getPath(), handler);
        // A missing key does not throw; it also reports through the handler, and its message is
        // queued after the first download's.
        oss.signed(new DownloadObjectRequest("box", "missing")).downloadTo(tmp.newFile().getPath(), handler);
        // Messages sit in the paused main looper's queue until it idles, so messages is empty
        // before this call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HttpUtils.MSG_DOWNLOADED, messages.get(0).what);
        assertEquals("dir/b.txt", new String(Files.readAllBytes(file.toPath())));
        assertEquals(1300, messages.get(1).what);

        for (String key : Arrays.asList("a.txt", "dir/b.txt")) {
            assertTrue(oss.signed(new DeleteObjectRequest("box", key)).delete());
        }
        // The bucket is deleted only after both of its objects, which leaves the client with no
        // buckets at all.
        assertTrue(oss.signed(new DeleteBucketRequest("box")).delete());
        assertEquals(Collections.emptyList(), oss.client.listBuckets());
    }

    @Test
    public void downloadToReleasesItsRequestAndReportsAFailedWrite() throws Exception {
        oss.bucket("box", null, "a.txt");
        // A one-element array lets the anonymous subclass count its releaseRequest calls from
        // inside the override.
        final int[] released = {0};
        // First a writable new file, then a folder path that cannot be written as a file, giving
        // one success and one failed write.
        for (String path : Arrays.asList(tmp.newFile().getPath(), tmp.newFolder().getPath())) {
            oss.signed(new DownloadObjectRequest("box", "a.txt") {
                @Override
                protected void releaseRequest() {
                    released[0]++;
                    super.releaseRequest();
                }
            }).downloadTo(path, handler);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Both downloads release their request, the one whose write failed included.
        assertEquals(2, released[0]);
        assertEquals(2, messages.size());
        assertEquals(HttpUtils.MSG_DOWNLOADED, messages.get(0).what);
        assertEquals(HttpUtils.MSG_DOWNLOAD_FAILED, messages.get(1).what);
    }

    @Test
    public void downloadsDecryptAndUnzipAsTheObjectSays() throws Exception {
        byte[] key = "0123456789abcdef".getBytes();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(zipped);
        zip.putNextEntry(new ZipEntry("note"));
        zip.write("secret text".getBytes());
        zip.close();
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        oss.bucket("box", null);
        // The stored bytes are zipped first and then AES-encrypted; the metadata lines encrypt=AES
        // and compress=zip name both steps, and getObjectWithOptions undoes them with the same
        // key.
        oss.client.uploadObjectWithMetadata("box", "s", cipher.doFinal(zipped.toByteArray()), "encrypt=AES\ncompress=zip".getBytes());

        assertEquals("secret text", new String(oss.client.getObjectWithOptions("box", "s", key).getData()));
    }
}
