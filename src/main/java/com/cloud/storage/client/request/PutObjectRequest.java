package com.cloud.storage.client.request;

/**
 * Puts an object whole: empty (a folder, when its key ends in '/') or with the given content.
 */
public class PutObjectRequest extends ObjectWriteRequest {

    public PutObjectRequest(String bucketName, String objectKey, String entryType) {
        // The cast selects the objectType constructor; since withContent is false, the body is
        // empty.
        super(bucketName, objectKey, entryType, (String) null, false, false, null);
    }

    public PutObjectRequest(String bucketName, String objectKey, String entryType, byte[] content) {
        // withMetadata is false, so only the content is written.
        super(bucketName, objectKey, entryType, content, false, false, null);
    }
}
