/*
 * Lists the objects in a bucket. createRequest builds a signed GET for the bucket root, and
 * listObjects sends it and parses the body with ListObjectsParser into an ObjectListing.
 */
package com.obvivia.request;

import android.util.Log;

import com.cloud.storage.ServiceException;
import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.storage.http.HttpUtils;
import com.sdk.cloud.storage.model.ObjectListing;
import com.sdk.cloud.storage.parser.ListObjectsParser;
import com.sdk.cloud.util.CommonUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class ListBucketObjectsRequest extends OssRequest {
    /**
     * 创建ListBucketObjectsRequest对象。
     *
     * @param bucketName bucket名称
     */
    public ListBucketObjectsRequest(String bucketName) {
        super(HttpMethod.GET, bucketName);
    }

    @Override
    protected void validate() {
        // 检查参数
        if (bucketName == null || bucketName.equals("")) {
            throw new IllegalArgumentException("bucketName not set");
        }
    }

    public ObjectListing listObjects() {
        try {
            HttpResponse response = sendRequest();
            // Exception handling matches GetObjectRequest.fetch: a ServiceException passes as is,
            // anything else is wrapped, and the request is released in finally.
            return new ListObjectsParser().parse(response.getEntity().getContent());
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new ServiceException(e);
        } finally {
            releaseRequest();
        }
    }

    @Override
    protected HttpUriRequest createRequest() {
        // This is set before either appendParams call, so it is in effect for both the URI and the
        // signed resource.
        requestParams.setIncludeParams(Boolean.valueOf(true));
        // 处理指定参数部分的CanonicalizedResource
        String requestUri = getBaseUrl()
                + requestParams.appendParams("/");
        Log.d("requestUri",requestUri);
        HttpGet httpGet = new HttpGet(requestUri);

        // 处理指定参数部分的header
        String CannonicalizedResource = requestParams.appendParams("/" + bucketName + "/");
        String date = CommonUtils.getGmtDate();
        // Without an accessId no Authorization header is added, and the request carries only the
        // Date header. With one, bucket "logs" is signed as the resource "/logs/" plus whatever
        // appendParams adds.
        if (accessId != null) {
            httpGet.setHeader("Authorization", HttpUtils.buildAuthorization(accessId,
                    accessKey, httpMethod.toString(), "", "", date, "", CannonicalizedResource));
        }
        httpGet.setHeader("Date", date);
        return httpGet;
    }
}
