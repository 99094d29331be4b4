package com.obvivia.request;

import com.sdk.cloud.storage.model.DirectoryResult;
import com.sdk.cloud.storage.model.ObjectListing;

/**
 * One page of a bucket listing by prefix, marker and delimiter, from the given endpoint and
 * without credentials (the bucket must let everybody read).
 */
public class PathRequestBuilder extends ListBucketObjectsRequest {

    public static Integer defaultTimeout = 1000;

    private String objectKey;

    /**
     * The endpoint replaces the default one. A null timeout keeps HttpClient's own timeouts.
     */
    public PathRequestBuilder(String endpoint, Integer timeout) {
        super(null);
        this.endpoint = endpoint;
        this.timeout = timeout;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /** The task's key; a listing is addressed to the bucket, so it is only kept. */
    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    /**
     * A null or "" prefix removes the parameter.
     */
    public void setPrefix(String prefix) {
        requestParams.putParam("prefix", prefix);
    }

    public void setMarker(String marker) {
        requestParams.putParam("marker", marker);
    }

    public void setDelimiter(String delimiter) {
        requestParams.putParam("delimiter", delimiter);
    }

    /**
     * The truncation flag is dropped, so a page is followed by another only when it has a next
     * marker.
     */
    public DirectoryResult execute() {
        ObjectListing page = listObjects();
        return new DirectoryResult(page.getNextMarker(), page.getEntries());
    }
}
