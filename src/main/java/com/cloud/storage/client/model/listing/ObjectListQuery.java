package com.cloud.storage.client.model.listing;

import com.obvivia.request.ListBucketObjectsRequest;

/**
 * A directory-wise listing of a bucket with the given credentials: the entries just below a
 * prefix ("" for the root), subdirectories rolled up into one entry each (delimiter '/').
 */
public class ObjectListQuery extends ListBucketObjectsRequest {

    /**
     * Lists from the prefix as a marker too, so a directory's own key is left out of its
     * listing.
     */
    public ObjectListQuery(String accessId, String accessKey, String bucketName, String prefix) {
        this(accessId, accessKey, bucketName, prefix, null);
        // Example: prefix "photos/" starts the listing after the key "photos/", so that key itself
        // is skipped.
        requestParams.putParam("marker", prefix);
    }

    /**
     * At most maxKeys entries (null: the service's default).
     */
    public ObjectListQuery(String accessId, String accessKey, String bucketName, String prefix, Integer maxKeys) {
        super(bucketName);
        setAccessId(accessId);
        setAccessKey(accessKey);
        requestParams.putParam("prefix", prefix);
        requestParams.putParam("delimiter", "/");
        requestParams.putParam("max-keys", maxKeys == null ? null : maxKeys.toString());
    }
}
