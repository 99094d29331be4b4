/*
 * Sends a signed HTTP HEAD for one object and turns the response headers into an ObjectMeta.
 * Bucket, key and four optional conditional values are set through the constructor or setters.
 * createRequest reads them when it builds the request and adds the conditions as
 * If-Modified-Since, If-Unmodified-Since, If-Match and If-None-Match headers. getObjectMeta sends
 * the request, releases it in finally, and hands callers a ServiceException for any failure.
 */
package com.obvivia.request;

import com.cloud.storage.ServiceException;
import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.storage.http.HttpUtils;
import com.sdk.cloud.storage.model.ObjectMeta;
import com.sdk.cloud.util.CommonUtils;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpUriRequest;

public class HeadObjectRequest extends OssRequest {

    private String objectKey;
    /**
     * Optional conditions that stay null unless their setters are called before the request is
     * built.
     */
    private Date ifModifiedSince;
    private Date ifUnmodifiedSince;
    private String ifMatch;
    private String ifNoneMatch;

    public HeadObjectRequest(String bucketName, String objectKey) {
        super(HttpMethod.HEAD, bucketName);
        this.objectKey = objectKey;
    }

    @Override
    protected void validate() {
        if (CommonUtils.isEmpty(bucketName) || CommonUtils.isEmpty(objectKey)) {
            throw new IllegalArgumentException("bucketName or objectKey not properly set");
        }
    }

    /**
     * Writes the inherited field, so a bucket changed here is the one that validate checks and
     * createRequest signs.
     */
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
    protected HttpUriRequest createRequest() {
        String requestUri = this.getBaseUrl() + requestParams.appendParams("/" + objectKey);
        HttpHead httpHead = new HttpHead(requestUri);
        // The signed resource path puts the bucket in front of the key. For example, bucket photos
        // and key a.jpg give /photos/a.jpg plus any appended parameters, while the request URI
        // path holds only /a.jpg.
        String resourcePath = requestParams.appendParams("/" + bucketName + "/" + objectKey);

        String datetime = CommonUtils.getGmtDate();
        String authHeader = HttpUtils.buildAuthorization(accessId, accessKey, httpMethod.toString(), "", "", datetime, "", resourcePath);
        httpHead.setHeader("Authorization", authHeader);
        httpHead.setHeader("Date", datetime);
        HttpUtils.addHeader(httpHead, "If-Modified-Since", CommonUtils.formatDate(ifModifiedSince));
        HttpUtils.addHeader(httpHead, "If-Unmodified-Since", CommonUtils.formatDate(ifUnmodifiedSince));
        HttpUtils.addHeader(httpHead, "If-Match", ifMatch);
        HttpUtils.addHeader(httpHead, "If-None-Match", ifNoneMatch);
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
            // The meta takes bucket and key from this request's fields, not from the response;
            // only the metadata comes from the response headers through parseMetadata.
            ObjectMeta objectMeta = new ObjectMeta(bucketName, objectKey);
            objectMeta.setMetadata(HttpUtils.parseMetadata(response));
            return objectMeta;
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new ServiceException(e);
        } finally {
            releaseRequest();
        }
    }

}
