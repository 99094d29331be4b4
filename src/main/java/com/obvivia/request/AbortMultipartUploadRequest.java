/*
 * Builds and sends a signed HTTP DELETE for an object key and multipart upload id, after the
 * overridden validate hook rejects an empty bucket, key or upload id. The upload id is recorded
 * with the inherited request parameters at construction, so createRequest can append it to both
 * the request URI and the signed resource path. execute sends the request and releases it in every
 * case.
 */
package com.obvivia.request;

import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.storage.http.HttpUtils;
import com.sdk.cloud.util.CommonUtils;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

public class AbortMultipartUploadRequest extends OssRequest {

    private String objectKey;
    private String uploadId;

    public AbortMultipartUploadRequest(String bucketName, String objectKey, String uploadId) {
        super(HttpMethod.DELETE, bucketName);
        this.objectKey = objectKey;
        this.uploadId = uploadId;
        // The upload id is handed to requestParams at construction, before any path is encoded.
        requestParams.recordUploadId(uploadId);
    }

    @Override
    protected void validate() {
        if (CommonUtils.isEmpty(bucketName) || CommonUtils.isEmpty(objectKey)) {
            throw new IllegalArgumentException("bucketName or objectKey not set");
        }
        if (CommonUtils.isEmpty(uploadId)) {
            throw new IllegalArgumentException("uploadId not set");
        }
    }

    /**
     * Returns true whenever sendRequest returns normally; a failure reaches the caller only as a
     * thrown exception, and releaseRequest runs in finally either way.
     */
    public boolean execute() {
        try {
            sendRequest();
        } finally {
            releaseRequest();
        }
        return true;
    }

    @Override
    protected HttpUriRequest createRequest() {
        String requestUri = this.getBaseUrl() + requestParams.appendParams("/" + objectKey);
        HttpDelete httpDelete = new HttpDelete(requestUri);

        // The signed path holds only bucket and key; the upload id reaches the request only
        // through the params helper.
        String resourcePath = requestParams.appendParams("/" + bucketName + "/" + objectKey);
        // One timestamp feeds both the signature and the Date header, so the two always agree.
        String datetime = CommonUtils.getGmtDate();
        String authHeader = HttpUtils.buildAuthorization(accessId, accessKey, httpMethod.toString(), "", "", datetime, "", resourcePath);
        httpDelete.setHeader("Authorization", authHeader);
        httpDelete.setHeader("Date", datetime);
        return httpDelete;
    }
}
