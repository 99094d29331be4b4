/*
 * Sends a server-side copy as a PUT to the destination key whose headers name the source object,
 * then turns the XML answer into metadata. validate throws when any of the four names is empty.
 * createRequest adds the copy headers and signs for the destination key. execute sends the request
 * and reads ETag and LastModified from the result element into a new ObjectMeta for the
 * destination.
 */
package com.cloud.storage.client.request;

import com.obvivia.request.MetadataDirective;
import com.obvivia.request.OssRequest;
import com.obvivia.request.RequestParams;
import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.storage.http.HttpUtils;
import com.sdk.cloud.storage.model.ObjectMeta;
import com.sdk.cloud.storage.model.ObjectMetadata;
import com.sdk.cloud.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.w3c.dom.Element;

/**
 * Copies an object on the service (PUT of the destination with x-oss-copy-source), its content
 * type and metadata with it. execute returns the copy, with the etag and last-modified the
 * service answered.
 */
public class CopyObjectRequest extends OssRequest {

    private final String sourceBucketName;
    private final String sourceKey;
    private final String objectKey;

    public CopyObjectRequest(String sourceBucketName, String sourceKey, String bucketName, String objectKey) {
        super(HttpMethod.PUT, bucketName);
        this.sourceBucketName = sourceBucketName;
        this.sourceKey = sourceKey;
        this.objectKey = objectKey;
    }

    @Override
    protected void validate() {
        // All four names are required; a null or empty one throws IllegalArgumentException.
        if (CommonUtils.isEmpty(sourceBucketName) || CommonUtils.isEmpty(sourceKey)
                || CommonUtils.isEmpty(bucketName) || CommonUtils.isEmpty(objectKey)) {
            throw new IllegalArgumentException("source or destination not set");
        }
    }

    public ObjectMeta execute() {
        Element result = sendForXml();
        // The copy's values arrive in the XML body, not in headers, so they are put into a
        // header-style map under lower-case names for ObjectMetadata.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("etag", HttpUtils.text(result, "ETag"));
        headers.put("last-modified", HttpUtils.text(result, "LastModified"));
        ObjectMeta copy = new ObjectMeta(bucketName, objectKey);
        copy.setMetadata(new ObjectMetadata(headers));
        return copy;
    }

    @Override
    protected HttpUriRequest createRequest() {
        HttpPut httpPut = new HttpPut();
        // encoded as a path is, with no query
        httpPut.setHeader("x-oss-copy-source", new RequestParams().appendParams("/" + sourceBucketName + "/" + sourceKey));
        // COPY carries the source's metadata over to the copy.
        httpPut.setHeader("x-oss-metadata-directive", MetadataDirective.COPY.toString());
        // Signed for the destination key; the source appears only in the header.
        return sign(httpPut, objectKey);
    }
}
