/*
 * Reads the bucket's ACL with a signed GET on its acl sub-resource and maps the Grant text to a
 * BucketAcl.
 */
package com.cloud.storage.client.request;

import com.cloud.storage.client.model.BucketAcl;
import com.obvivia.request.OssRequest;
import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.storage.http.HttpUtils;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Reads the bucket's ACL (GET ?acl: AccessControlPolicy, its Grant).
 */
public class GetBucketAclRequest extends OssRequest {

    public GetBucketAclRequest(String bucketName) {
        super(HttpMethod.GET, bucketName);
        requestParams.put("acl", "");
    }

    public BucketAcl execute() {
        // A Grant outside the three known values makes BucketAcl.parse throw
        // IllegalArgumentException.
        return BucketAcl.parse(HttpUtils.text(sendForXml(), "Grant"));
    }

    @Override
    protected HttpUriRequest createRequest() {
        return sign(new HttpGet(), "");
    }
}
