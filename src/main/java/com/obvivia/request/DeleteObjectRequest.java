/*
 * Deletes one object with a signed HTTP DELETE. validate requires both bucket name and key, and
 * createRequest reads them from the fields, so the setters only matter if they are called before
 * the request is built.
 */
package com.obvivia.request;

import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.storage.http.HttpUtils;
import com.sdk.cloud.util.CommonUtils;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

public class DeleteObjectRequest extends OssRequest {
    private String objectKey;
    public DeleteObjectRequest(String bucketName, String objectKey) {
        super(HttpMethod.DELETE, bucketName);
        this.objectKey = objectKey;
    }

    @Override
    protected void validate() {
        if(CommonUtils.isEmpty(bucketName) || CommonUtils.isEmpty(objectKey)){
            throw new IllegalArgumentException("bucketName or objectKey not set");
        }
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    @Override
    protected HttpUriRequest createRequest() {
        // The URI path carries only the key, while the signed resource puts the bucket in front.
        // For bucket "photos" and key "a.jpg" these are "/a.jpg" and "/photos/a.jpg", each passed
        // through appendParams.
        String requestUri = getBaseUrl()+ requestParams.appendParams("/" + objectKey);
        HttpDelete httpDelete = new HttpDelete(requestUri);

        String CannonicalizedResource = requestParams.appendParams("/" + bucketName + "/" + objectKey);
        String date = CommonUtils.getGmtDate();
        httpDelete.setHeader("Authorization", HttpUtils.buildAuthorization(accessId,
                accessKey, httpMethod.toString(), "", "", date, "", CannonicalizedResource));
        httpDelete.setHeader("Date", date);
        return httpDelete;
    }

    public String getObjectKey() {
        return objectKey;
    }

    /**
     * Nothing is caught here, so any exception from sendRequest reaches the caller. releaseRequest
     * still runs in finally, and true is returned only on a normal return.
     */
    public boolean delete() {
        try {
            sendRequest();
            return true;
        } finally {
            releaseRequest();
        }
    }

}
