package com.obvivia.request;

import com.cloud.storage.ServiceException;
import com.cloud.storage.oss.http.HttpMethod;
import com.cloud.storage.oss.http.RequestUtils;
import com.cloud.storage.util.CommonUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;

public class CreateBucketRequest extends OssRequest {

    public CreateBucketRequest(String bucketName) {
        super(HttpMethod.PUT, bucketName);
    }

    @Override
    protected void validateParams() {
        // Only the bucket name is required; a null or empty name would sign the path "//".
        if (bucketName == null || bucketName.equals("")) {
            throw new IllegalArgumentException("bucketName not set");
        }
    }

    public boolean isSuccess() {
        try {
            final HttpResponse response = sendRequest();
            final StatusLine statusLine = response.getStatusLine();
            // Only status 200 counts as success; any other status that sendRequest returns gives
            // false.
            return statusLine.getStatusCode() == HttpStatus.SC_OK;
        } catch (ServiceException e) {
            // Other exceptions propagate unwrapped, unlike the list and head requests, but
            // resources are still released.
            throw e;
        } finally {
            releaseResources();
        }
    }

    @Override
    protected HttpUriRequest buildHttpRequest() {
        HttpPut httpPut = new HttpPut(this.getEndpoint() + pathHelper.encodePath("/"));

        // The trailing slash marks the signed resource as the bucket itself, e.g. "/photos/" for
        // bucket "photos".
        String resourcePath = pathHelper.encodePath("/" + bucketName + "/");
        String datetime = CommonUtils.formatCurrentDate();

        String authHeader = RequestUtils.buildAuthorization(accessKeyId, accessKeySecret, method.toString(), "", "", datetime, "", resourcePath);
        httpPut.setHeader("Authorization", authHeader);
        httpPut.setHeader("Date", datetime);
        return httpPut;
    }
}
