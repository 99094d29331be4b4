/*
 * Fetches an object and hands its body to GetObjectParser, which turns it into an ObjectLocation.
 * Bucket name and key are both read from the ObjectLocation passed in, both for validation and for
 * building the signed GET.
 */
package com.obvivia.request;

import com.cloud.storage.ServiceException;
import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.storage.http.HttpUtils;
import com.sdk.cloud.storage.model.ObjectLocation;
import com.sdk.cloud.storage.parser.GetObjectParser;
import com.sdk.cloud.util.CommonUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class GetObjectRequest extends OssRequest {
    private ObjectLocation location;
    public GetObjectRequest(ObjectLocation location) {
        // location must be non-null here, since its bucket name is read during construction.
        super(HttpMethod.GET, location.getBucketName());
        this.location = location;
    }

    @Override
    protected void validate() {
        if(CommonUtils.isEmpty(location.getBucketName()) ||  CommonUtils.isEmpty(location.getObjectKey())){
            throw new IllegalArgumentException("bucketName or objectKey not properly set");
        }

    }

    public ObjectLocation fetch() {
        try {
            HttpResponse response = sendRequest();
            // A ServiceException passes through unchanged and any other exception is wrapped in
            // one, so callers only need to catch ServiceException. releaseRequest runs in every
            // case.
            return new GetObjectParser().parse(response.getEntity().getContent());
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
        //创建需要请求的URI和头
        String requestUri = getBaseUrl()+ requestParams.appendParams("/" + location.getObjectKey());
        HttpGet httpGet = new HttpGet(requestUri);
        String canonicalizedResource = requestParams.appendParams("/" + location.getBucketName() + '/'
                + location.getObjectKey());
        String gmtDate = CommonUtils.getGmtDate();
        httpGet.setHeader("Authorization", HttpUtils.buildAuthorization(accessId, accessKey,
                httpMethod.toString(), "", "", gmtDate, "", canonicalizedResource));
        // Unlike the other requests here, this one also sets Host explicitly and sends an empty
        // x-oss-file-group header.
        httpGet.setHeader("Date", gmtDate);
        httpGet.setHeader("Host", host);
        httpGet.setHeader("x-oss-file-group","");

        return httpGet;
    }
}
