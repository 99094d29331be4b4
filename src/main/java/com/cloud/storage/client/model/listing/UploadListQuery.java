package com.cloud.storage.client.model.listing;

import com.cloud.storage.client.request.ListMultipartUploadsRequest;

/**
 * The multipart uploads in progress in a bucket, listed with the given credentials.
 */
public class UploadListQuery extends ListMultipartUploadsRequest {

    public UploadListQuery(String accessId, String accessKey, String bucketName) {
        // Only the bucket and credentials are set here; the parent adds ?uploads.
        super(bucketName);
        setAccessId(accessId);
        setAccessKey(accessKey);
    }
}
