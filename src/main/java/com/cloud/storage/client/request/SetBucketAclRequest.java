/*
 * Changes a bucket's ACL with a signed PUT on its acl sub-resource, the new value carried in the
 * x-oss-acl header.
 */
package com.cloud.storage.client.request;

import com.cloud.storage.client.model.BucketAcl;
import com.obvivia.request.OssRequest;
import com.sdk.cloud.storage.http.HttpMethod;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Sets the bucket's ACL (PUT ?acl with x-oss-acl); true once the service accepted it.
 */
public class SetBucketAclRequest extends OssRequest {

    /**
     * The ACL to set; the constructor accepts null.
     */
    private final BucketAcl acl;

    public SetBucketAclRequest(String bucketName, BucketAcl acl) {
        super(HttpMethod.PUT, bucketName);
        this.acl = acl;
        requestParams.put("acl", "");
    }

    public boolean execute() {
        try {
            // execute gives true or throws; it never returns false.
            sendRequest();
            return true;
        } finally {
            // Runs whether sendRequest returns or throws.
            releaseRequest();
        }
    }

    @Override
    protected HttpUriRequest createRequest() {
        HttpPut httpPut = new HttpPut();
        // toString gives the service's value: PUBLIC_READ sends public-read.
        httpPut.setHeader("x-oss-acl", acl.toString());
        return sign(httpPut, "");
    }
}
