/*
 * Sends a signed HTTP GET to the endpoint root and parses the response body with ListParser into a
 * List.
 */
package com.obvivia.request;

import com.cloud.storage.ServiceException;
import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.storage.http.HttpUtils;
import com.cloud.storage.oss.parser.ListParser;
import com.sdk.cloud.util.CommonUtils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Lists the buckets visible at the endpoint root; no bucket name is passed, so validation has
 * nothing to check.
 */
public class ListBucketsRequest extends OssRequest {

    public ListBucketsRequest() {
        super(HttpMethod.GET);
    }

    @Override
    protected void validate() {
        // no parameters to validate
    }

    public List listBuckets() {
        try {
            final HttpResponse response = sendRequest();
            ListParser parser = new ListParser();
            // The entity's content stream is handed straight to the parser; releaseRequest in
            // finally runs after parsing, whether it succeeds or throws.
            return parser.parse(response.getEntity().getContent());
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            // Non-service failures, such as an I/O error while reading the body, are wrapped in
            // ServiceException.
            throw new ServiceException(e);
        } finally {
            releaseRequest();
        }
    }

    @Override
    protected HttpUriRequest createRequest() {
        // Unlike the other requests, no request parameters are appended here; both the URI path
        // and the signed resource are a bare slash.
        HttpGet httpGet = new HttpGet(this.getBaseUrl() + "/");

        String datetime = CommonUtils.getGmtDate();
        String authHeader = HttpUtils.buildAuthorization(accessId, accessKey, httpMethod.toString(), "", "", datetime, "", "/");

        httpGet.setHeader("Authorization", authHeader);
        httpGet.setHeader("Date", datetime);
        return httpGet;
    }

}
