package com.obvivia.request;

import com.cloud.storage.ServiceException;
import com.cloud.storage.oss.http.HttpMethod;
import com.cloud.storage.oss.http.RequestUtils;
import com.cloud.storage.oss.model.ObjectMeta;
import com.cloud.storage.util.CommonUtils;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpUriRequest;

public class HeadObjectRequest extends OssRequest {

    private String objectKey;
    private Date ifModifiedSince;
    private Date ifUnmodifiedSince;
    private String ifMatch;
    private String ifNoneMatch;

    public HeadObjectRequest(String bucketName, String objectKey) {
        super(HttpMethod.HEAD, bucketName);
        this.objectKey = objectKey;
    }

    @Override
    protected void validateParams() {
        // Both parts are needed because the signed resource path is built as "/" + bucketName +
        // "/" + objectKey.
        if (CommonUtils.isEmpty(bucketName) || CommonUtils.isEmpty(objectKey)) {
            throw new IllegalArgumentException("bucketName or objectKey not properly set");
        }
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setIfModifiedSince(Date ifModifiedSince) {
        this.ifModifiedSince = ifModifiedSince;
    }

    public String getBucketName() {
        return bucketName;

    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public void setIfUnmodifiedSince(Date ifUnmodifiedSince) {
        this.ifUnmodifiedSince = ifUnmodifiedSince;
    }

    @Override
    protected HttpUriRequest buildHttpRequest() {
        // The URL carries only the key while the signed path also carries the bucket, so the
        // bucket is expected to be part of the endpoint.
        String endpoint = this.getEndpoint() + pathHelper.encodePath("/" + objectKey);
        HttpHead httpHead = new HttpHead(endpoint);
        String resourcePath = pathHelper.encodePath("/" + bucketName + "/" + objectKey);

        String datetime = CommonUtils.formatCurrentDate();
        // The same datetime string is signed and sent as the Date header; computing it twice could
        // let the two differ.
        String authHeader = RequestUtils.buildAuthorization(accessKeyId, accessKeySecret, method.toString(), "", "", datetime, "", resourcePath);
        httpHead.setHeader("Authorization", authHeader);
        httpHead.setHeader("Date", datetime);
        // Conditional headers are added after signing and are not among the signed values, so
        // changing them does not affect the signature.
        RequestUtils.setOptionalHeader(httpHead, "If-Modified-Since", CommonUtils.formatDate(ifModifiedSince));
        RequestUtils.setOptionalHeader(httpHead, "If-Unmodified-Since", CommonUtils.formatDate(ifUnmodifiedSince));
        RequestUtils.setOptionalHeader(httpHead, "If-Match", ifMatch);
        RequestUtils.setOptionalHeader(httpHead, "If-None-Match", ifNoneMatch);
        return httpHead;
    }

    public void setIfMatch(String ifMatch) {
        this.ifMatch = ifMatch;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setIfNoneMatch(String ifNoneMatch) {
        this.ifNoneMatch = ifNoneMatch;
    }

    public Date getIfUnmodifiedSince() {
        return ifUnmodifiedSince;
    }

    public String getIfMatch() {
        return ifMatch;
    }

    public String getIfNoneMatch() {
        return ifNoneMatch;
    }

    public ObjectMeta getObjectMeta() {
        try {
            HttpResponse response = sendRequest();
            // Metadata is built from response headers only; the bucket and key come from this
            // request, not the response.
            ObjectMeta objectMeta = new ObjectMeta(bucketName, objectKey);
            objectMeta.setMetadata(RequestUtils.parseMetadata(response));
            return objectMeta;
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new ServiceException(e);
        } finally {
            // Any exception other than ServiceException is wrapped, and resources are released in
            // every case.
            releaseResources();
        }
    }

}
