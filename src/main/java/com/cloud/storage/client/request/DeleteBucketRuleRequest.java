/*
 * Removes a bucket's lifecycle configuration with a signed DELETE on the bucket's lifecycle
 * sub-resource.
 */
package com.cloud.storage.client.request;

import com.obvivia.request.OssRequest;
import com.sdk.cloud.storage.http.HttpMethod;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Deletes the bucket's lifecycle rules (DELETE ?lifecycle); true once the service accepted it.
 */
public class DeleteBucketRuleRequest extends OssRequest {

    public DeleteBucketRuleRequest(String bucketName) {
        super(HttpMethod.DELETE, bucketName);
        requestParams.put("lifecycle", "");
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
        return sign(new HttpDelete(), "");
    }
}
