/*
 * Looks up the target's bucket region with a signed GET on the location sub-resource. execute
 * writes the answer into the same ObjectTarget it was given and returns it, so the caller's object
 * changes.
 */
package com.cloud.storage.client.request;

import com.cloud.storage.client.model.ObjectTarget;
import com.obvivia.request.OssRequest;
import com.sdk.cloud.storage.http.HttpMethod;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Asks where the target's bucket lies (GET ?location: LocationConstraint); execute returns the
 * target with its location set.
 */
public class GetBucketLocationRequest extends OssRequest {

    private final ObjectTarget target;

    public GetBucketLocationRequest(ObjectTarget target) {
        super(HttpMethod.GET, target.getBucketName());
        this.target = target;
        requestParams.put("location", "");
    }

    public ObjectTarget execute() {
        // The text of the whole root element becomes the location; any earlier value is replaced.
        target.setLocation(sendForXml().getTextContent());
        return target;
    }

    @Override
    protected HttpUriRequest createRequest() {
        return sign(new HttpGet(), "");
    }
}
