package com.obvivia.request;

import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.storage.model.DirectoryResult;
import com.sdk.cloud.storage.model.ObjectListing;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * One page of a bucket listing by prefix, marker and delimiter, from the given endpoint and
 * without credentials (the bucket must let everybody read).
 */
public class PathRequestBuilder extends OssRequest {

    public static Integer defaultTimeout = 1000;

    private String objectKey;
    private String prefix;
    private String marker;
    private String delimiter;

    public PathRequestBuilder(String endpoint, Integer timeout) {
        super(HttpMethod.GET);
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

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public DirectoryResult execute() {
        ObjectListing page = sendForListing();
        return new DirectoryResult(page.getNextMarker(), page.getEntries());
    }

    @Override
    protected HttpUriRequest createRequest() {
        requestParams.setIncludeParams(Boolean.TRUE);
        requestParams.putParam("prefix", prefix);
        requestParams.putParam("marker", marker);
        requestParams.putParam("delimiter", delimiter);
        return sign(new HttpGet(), "");
    }
}
