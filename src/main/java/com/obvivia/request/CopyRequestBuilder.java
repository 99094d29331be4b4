package com.obvivia.request;

import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.storage.model.ObjectCopyResponse;
import com.sdk.cloud.storage.model.ObjectListing;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * One page of the objects under a key (all depths), from the given endpoint and without
 * credentials, so the bucket must let everybody read: the entries a copy task works through.
 */
public class CopyRequestBuilder extends OssRequest {

    protected String objectKey;
    private String marker;

    public CopyRequestBuilder(String endpoint) {
        super(HttpMethod.GET);
        this.endpoint = endpoint;
    }

    public void setBucketAndKey(String bucketName, String objectKey) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public ObjectCopyResponse execute() {
        ObjectListing page = sendForListing();
        return new ObjectCopyResponse(String.valueOf(page.isTruncated()), page.getNextMarker(), page.getEntries());
    }

    @Override
    protected HttpUriRequest createRequest() {
        requestParams.setIncludeParams(Boolean.TRUE);
        requestParams.putParam("prefix", objectKey);
        requestParams.putParam("marker", marker);
        return sign(new HttpGet(), "");
    }
}
