package com.obvivia.request;

import com.sdk.cloud.storage.model.ObjectCopyResponse;
import com.sdk.cloud.storage.model.ObjectListing;

/**
 * One page of the objects under a key (all depths), from the given endpoint and without
 * credentials, so the bucket must let everybody read: the entries a copy task works through.
 */
public class CopyRequestBuilder extends ListBucketObjectsRequest {

    protected String objectKey;

    public CopyRequestBuilder(String endpoint) {
        // setBucketAndKey supplies the bucket. Until it is called, bucketName is null, which
        // validate rejects.
        super(null);
        this.endpoint = endpoint;
    }

    public void setBucketAndKey(String bucketName, String objectKey) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        requestParams.putParam("prefix", objectKey);
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public void setMarker(String marker) {
        requestParams.putParam("marker", marker);
    }

    public ObjectCopyResponse execute() {
        ObjectListing page = listObjects();
        // Truncation is passed as the string "true" or "false". The next marker goes to setMarker
        // to fetch the following page.
        return new ObjectCopyResponse(String.valueOf(page.isTruncated()), page.getNextMarker(), page.getEntries());
    }
}
