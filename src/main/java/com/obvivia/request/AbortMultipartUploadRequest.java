package com.obvivia.request;

import com.cloud.storage.oss.http.HttpMethod;
import com.cloud.storage.oss.http.RequestUtils;
import com.cloud.storage.util.CommonUtils;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

public class AbortMultipartUploadRequest extends OssRequest {

    private String objectKey;
    private String uploadId;

    public AbortMultipartUploadRequest(String bucketName, String objectKey, String uploadId) {
        super(HttpMethod.DELETE, bucketName);
        this.objectKey = objectKey;
        this.uploadId = uploadId;
        // The upload id is handed to the path helper at construction, before any path is encoded.
        pathHelper.recordUploadId(uploadId);
    }

    @Override
    protected void validateParams() {
        if (CommonUtils.isEmpty(bucketName) || CommonUtils.isEmpty(objectKey)) {
            throw new IllegalArgumentException("bucketName or objectKey not set");
        }
        // Checked separately so the message says which value is missing.
        if (CommonUtils.isEmpty(uploadId)) {
            throw new IllegalArgumentException("uploadId not set");
        }
    }

    /**
     * Returns true whenever sendRequest returns; failures surface only as exceptions, never as
     * false.
     */
    public boolean execute() {
        try {
            sendRequest();
        } finally {
            releaseResources();
        }
        return true;
    }

    @Override
    protected HttpUriRequest buildHttpRequest() {
        String endpoint = this.getEndpoint() + pathHelper.encodePath("/" + objectKey);
        HttpDelete httpDelete = new HttpDelete(endpoint);

        // The signed path holds only bucket and key; the upload id reaches the request only
        // through the path helper.
        String resourcePath = pathHelper.encodePath("/" + bucketName + "/" + objectKey);
        String datetime = CommonUtils.formatCurrentDate();
        String authHeader = RequestUtils.buildAuthorization(accessKeyId, accessKeySecret, method.toString(), "", "", datetime, "", resourcePath);
        httpDelete.setHeader("Authorization", authHeader);
        httpDelete.setHeader("Date", datetime);
        return httpDelete;
    }
}
