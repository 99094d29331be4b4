/*
 * Sends a signed HTTP PUT that creates the named bucket and reports whether the reply status was
 * exactly 200. The request URI path is the root, while the signed resource path is the bucket name
 * between slashes; both pass through the inherited parameter helper.
 */
package com.obvivia.request;

import com.cloud.storage.ServiceException;
import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.storage.http.HttpUtils;
import com.sdk.cloud.util.CommonUtils;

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
    protected void validate() {
        // Only null and the empty string are rejected; a name made of spaces passes this check.
        if (bucketName == null || bucketName.equals("")) {
            throw new IllegalArgumentException("bucketName not set");
        }
    }

    public boolean isSuccess() {
        try {
            final HttpResponse response = sendRequest();
            final StatusLine statusLine = response.getStatusLine();
            // Any other status, including other 2xx codes such as 204, yields false rather than an
            // exception.
            return statusLine.getStatusCode() == HttpStatus.SC_OK;
        } catch (ServiceException e) {
            throw e;
        } finally {
            releaseRequest();
        }
    }

    @Override
    protected HttpUriRequest createRequest() {
        HttpPut httpPut = new HttpPut(this.getBaseUrl() + requestParams.appendParams("/"));

        String resourcePath = requestParams.appendParams("/" + bucketName + "/");
        String datetime = CommonUtils.getGmtDate();

        String authHeader = HttpUtils.buildAuthorization(accessId, accessKey, httpMethod.toString(), "", "", datetime, "", resourcePath);
        httpPut.setHeader("Authorization", authHeader);
        httpPut.setHeader("Date", datetime);
        return httpPut;
    }
}
