/*
 * Runs StorageClient against a storage server that the oss rule starts fresh for every test,
 * reached through the storage.endpoint property and signed with id "id" and key "key". Tests seed
 * buckets with oss.bucket, which uploads each named object with its own key as its content, so a
 * content assertion such as "a/sub/y.txt" traces a copied object back to its source key. Listings
 * are compared as plain key lists built by StorageStandIn.keys, and tmp supplies a per-test file
 * for downloads. Failures are checked through the error code carried by ServiceException.
 */
package com.cloud.storage;

import static com.cloud.storage.StorageStandIn.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cloud.storage.client.model.BucketAcl;
import com.cloud.storage.client.model.ObjectEntry;
import com.cloud.storage.common.MultipartUploader;
import com.obvivia.request.AbortMultipartUploadRequest;
import com.sdk.cloud.storage.model.ObjectListing;
import com.sdk.cloud.storage.model.ObjectMeta;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageClientTest {

    /**
     * JUnit needs rule fields to be public; this one starts the server before each test and clears
     * the endpoint property after it.
     */
    @Rule
    public final StorageStandIn oss = new StorageStandIn();
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Decodes with the platform default charset, which is enough for the ASCII contents used here.
     */
    private static String text(ObjectMeta object) {
        return new String(object.getData());
    }

    private static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void bucketsAreListedGovernedAndDeleted() {
        StorageClient client = oss.client;
        // A null ACL leaves the bucket at its default, which the next assertions expect to be
        // PRIVATE.
        oss.bucket("photos", null);
        assertEquals(Arrays.asList("photos"), client.listBuckets());
        assertEquals(BucketAcl.PRIVATE, client.getBucketAcl("photos"));
        assertTrue(client.setBucketAcl("photos", BucketAcl.PUBLIC_READ));
        assertEquals(BucketAcl.PUBLIC_READ, client.getBucketAcl("photos"));
        // The test expects the server to report "oss-local" as the bucket's location.
        assertEquals("oss-local", client.getBucketLocation("photos", "location").getLocation());
        assertTrue(client.deleteBucketRule("photos"));
        // Deleting the only bucket must leave an empty listing, not a missing one.
        assertTrue(client.deleteBucket("photos"));
        assertEquals(Collections.emptyList(), client.listBuckets());
    }

    @Test
    public void objectsAreWrittenReadCopiedAndDeleted() throws Exception {
        StorageClient client = oss.client;
        oss.bucket("box", null);
        client.uploadObject("box", "a.txt", "hello".getBytes());
        client.uploadObjectWithType("box", "page.html", "text/html", "<p>".getBytes());
        client.uploadObjectWithMetadata("box", "m.txt", "m".getBytes(), "owner=ann\nlang = en".getBytes());
        client.createFolder("box", "docs");
        client.createFolderWithType("box", "pics/", "application/x-directory");
        // Creates the appendable object empty; the three appends that follow concatenate in call
        // order to "one,two,three".
        client.appendObject("box", "log", "text/plain");
        client.appendBytes("box", "log", "one,".getBytes());
        client.appendObjectWithType("box", "log", "text/plain", "two,".getBytes());
        client.appendObjectWithMetadata("box", "log", "three".getBytes(), "k=v".getBytes());

        assertEquals("one,two,three", text(client.getObject("box", "log")));
        Map<String, String> headers = client.getObjectMetadata("box", "m.txt").getMetadata().getHeaders();
        assertEquals("ann", headers.get("x-oss-meta-owner"));
        assertEquals("en", headers.get("x-oss-meta-lang"));
        assertEquals("text/html", client.getObjectMetadata("box", "page.html").getMetadata().getHeaders().get("content-type"));
        assertTrue(client.doesObjectExist("box", "docs/"));
        assertTrue(client.doesObjectExist("box", "pics/"));
        File file = tmp.newFile();
        assertTrue(client.getObjectToFile("box", "a.txt", file.getPath()));
        assertEquals("hello", text(file));
        // The same file is reused, and the expected "<p>" shows the earlier "hello" is
        // overwritten, not appended to.
        assertTrue(client.getObjectMetaToFile("box", "page.html", file.getPath()));
        assertEquals("<p>", text(file));

        // The returned meta names the destination, not the source.
        ObjectMeta copy = client.copyObject("box", "a.txt", "box", "copy.txt");
        assertEquals("box/copy.txt", copy.getBucketName() + "/" + copy.getObjectKey());
        assertEquals("hello", text(client.getObject("box", "copy.txt")));
        // A move leaves no source behind, unlike the copy above.
        client.moveObject("box", "copy.txt", "box", "moved.txt");
        assertFalse(client.doesObjectExist("box", "copy.txt"));
        assertEquals("hello", text(client.getObject("box", "moved.txt")));
        assertTrue(client.deleteObject("box", "moved.txt"));
        assertFalse(client.doesObjectExist("box", "moved.txt"));
        client.createFolder("box", "old");
        client.uploadObject("box", "old/1", "1".getBytes());
        client.uploadObject("box", "old/2", "2".getBytes());
        // Object names are relative to the prefix, so "1" and "2" delete "old/1" and "old/2"; the
        // result carries the prefix as its key.
        assertEquals("old/", client.deleteObjects("box", "old/", Arrays.asList("1", "2")).getKey());
        // Only the folder marker remains, because deleteObjects removed the named children and not
        // the marker itself.
        assertEquals(Arrays.asList("old/"), keys(client.listObjectsWithPrefix("box", "old/", 10).getEntries()));
    }

    @Test
    public void listingsAndDirectoriesFollowTheKeys() {
        StorageClient client = oss.client;
        // Seeds three objects; the folder markers for "a" and "a/sub" are created next.
        oss.bucket("box", null, "top.txt", "a/x.txt", "a/sub/y.txt");
        client.createFolder("box", "a");
        client.createFolder("box", "a/sub");

        // A root listing shows top-level objects and folders only, with nested keys folded into
        // "a/", and objects expected before folders.
        assertEquals(Arrays.asList("top.txt", "a/"), keys(client.listObjects("box", 10).getEntries()));
        // With a limit of 1 the single expected entry is "a/", so the limited listing is not
        // simply the first entry of the one above.
        assertEquals(Arrays.asList("a/"), keys(client.listObjects("box", 1).getEntries()));
        // A prefix listing includes the prefix's own marker, its direct file and its subfolder
        // marker, but not "a/sub/y.txt".
        assertEquals(Arrays.asList("a/", "a/x.txt", "a/sub/"), keys(client.listObjectsWithPrefix("box", "a/", 10).getEntries()));
        assertEquals(Arrays.asList("a/x.txt", "a/sub/"), keys(client.listObjectsFromMarker("box", "a/").getEntries()));
        assertEquals(Arrays.asList("top.txt", "a/"), keys(client.listBucketObjects("box").getEntries()));

        assertTrue(client.copyDirectory("box", "a", "box", "c"));
        assertEquals(Arrays.asList("c/x.txt", "c/sub/"), keys(client.listObjectsFromMarker("box", "c/").getEntries()));
        assertEquals("a/sub/y.txt", text(client.getObject("box", "c/sub/y.txt")));
        assertTrue(client.moveDirectory("box", "c", "box", "d"));
        assertEquals(Arrays.asList("top.txt", "a/", "d/"), keys(client.listBucketObjects("box").getEntries()));
        assertEquals("a/x.txt", text(client.getObject("box", "d/x.txt")));
        assertTrue(client.deleteDirectory("box", "d"));
        assertEquals(Arrays.asList("top.txt", "a/"), keys(client.listBucketObjects("box").getEntries()));
        assertTrue(client.doesObjectExist("box", "a/sub/y.txt"));
    }

    @Test
    public void multipartUploadsAreListedAbortedAndCompleted() {
        StorageClient client = oss.client;
        oss.bucket("box", null);
        // The started upload is listed by its key, and its entry carries the same upload id as the
        // returned uploader.
        MultipartUploader started = client.initiateMultipartUpload("box", "big", "text/plain", 4);
        ObjectListing uploads = client.listMultipartUploads("box");
        assertEquals(Arrays.asList("big"), keys(uploads.getEntries()));
        String uploadId = ((ObjectEntry) uploads.getEntries().get(0)).getUploadId();
        assertEquals(started.getUploadId(), uploadId);
        // Aborts through a raw request signed with the rule's credentials; afterwards no uploads
        // are pending.
        assertTrue(oss.signed(new AbortMultipartUploadRequest("box", "big", uploadId)).execute());
        assertEquals(Collections.emptyList(), client.listMultipartUploads("box").getEntries());

        MultipartUploader upload = client.initiateMultipartUpload("box", "big", "text/plain", 4);
        upload.upload("0123456789".getBytes());
        ObjectMeta big = client.getObject("box", "big");
        assertEquals("0123456789", text(big));
        assertEquals("text/plain", big.getMetadata().getHeaders().get("content-type"));
        assertEquals(Collections.emptyList(), client.listMultipartUploads("box").getEntries());
    }

    @Test
    public void aWrongKeyIsRefusedWithItsCode() {
        oss.bucket("box", null, "k");
        // A new client finds the server through the storage.endpoint property that the rule set,
        // but "nobody" is an unknown id.
        StorageClient stranger = new StorageClient();
        stranger.setAccessId("nobody");
        stranger.setAccessKey("key");
        try {
            stranger.getObject("box", "k");
            // fail() makes the test fail unless the call throws.
            fail();
        } catch (ServiceException e) {
            assertEquals(ErrorCodes.INVALID_ACCESS_KEY_ID, e.getErrorCode());
        }
        // A known id with the wrong secret gives a different code than an unknown id: the
        // signature check fails instead.
        StorageClient wrongKey = new StorageClient();
        wrongKey.setAccessId("id");
        wrongKey.setAccessKey("guess");
        try {
            wrongKey.listBuckets();
            fail();
        } catch (ServiceException e) {
            assertEquals("SignatureDoesNotMatch", e.getErrorCode());
        }
    }

    @Test
    public void aMissingBucketOrObjectGivesItsServiceException() {
        StorageClient client = oss.client;
        oss.bucket("box", null);
        try {
            client.getObject("nothere", "k");
            fail();
        } catch (ServiceException e) {
            assertEquals(ErrorCodes.NO_SUCH_BUCKET, e.getErrorCode());
            // Errors must carry a request id even when the bucket is missing.
            assertTrue(e.getRequestId() != null);
        }
        try {
            client.copyObject("box", "nothing", "box", "copy");
            fail();
        } catch (ServiceException e) {
            assertEquals(ErrorCodes.NO_SUCH_KEY, e.getErrorCode());
        }
        // An existence check on a missing key answers false rather than throwing, unlike
        // copyObject.
        assertFalse(client.doesObjectExist("box", "nothing"));
    }

    @Test
    public void copyDirectoryKeepsNamesWithDotsAndDollars() {
        StorageClient client = oss.client;
        oss.bucket("box", null, "v1.0$/a.b$c", "v1.0$/x.y$/z");
        client.createFolder("box", "v1.0$");
        client.createFolder("box", "v1.0$/x.y$");
        // The expected keys require both names to be used literally: as a regular expression "."
        // would match any character, and in a replacement "$1" would refer to a group.
        client.copyDirectory("box", "v1.0$", "box", "v2.$1");
        assertEquals(Arrays.asList("v2.$1/a.b$c", "v2.$1/x.y$/"), keys(client.listObjectsFromMarker("box", "v2.$1/").getEntries()));
        // The copied nested object still holds its source key as content.
        assertEquals("v1.0$/x.y$/z", text(client.getObject("box", "v2.$1/x.y$/z")));
    }
}
