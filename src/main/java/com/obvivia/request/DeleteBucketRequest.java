/*
 * Sends a signed HTTP DELETE that removes a bucket. validate rejects an empty bucket name,
 * createRequest signs the bucket's resource path, and delete sends the request and releases it
 * afterwards.
 */
package com.obvivia.request;

import android.util.Log;

import com.cloud.storage.ServiceException;
import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.storage.http.HttpUtils;
import com.sdk.cloud.util.CommonUtils;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

public class DeleteBucketRequest extends OssRequest {
    public DeleteBucketRequest(String bucketName) {
        super(HttpMethod.DELETE, bucketName);
    }

    @Override
    protected void validate() {
        if(CommonUtils.isEmpty(bucketName)) {
            throw new IllegalArgumentException("bucketName not set");
        }
    }

    /**
     * Returns true once sendRequest returns without throwing. A ServiceException is rethrown
     * unchanged, and releaseRequest runs in the finally block on success and failure alike.
     */
    public boolean delete() {
        try {
            sendRequest();
            return true;
        } catch (ServiceException e) {
            throw e;
        } finally {
            releaseRequest();
        }
    }

    @Override
    protected HttpUriRequest createRequest() {
        String requestUri = getBaseUrl() + "/";
        HttpDelete httpDelete = new HttpDelete(requestUri);

        Log.d("requestUri",getBaseUrl() + "/");
        // 处理指定参数部分的header
        String CannonicalizedResource = requestParams.appendParams("/" + bucketName + "/");
        // One date value feeds both the signature and the Date header, so the two always match.
        String date = CommonUtils.getGmtDate();
        httpDelete.setHeader("Authorization", HttpUtils.buildAuthorization(accessId,
                accessKey, httpMethod.toString(), "", "", date, "", CannonicalizedResource));
        httpDelete.setHeader("Date", date);
        return httpDelete;
    }
}
