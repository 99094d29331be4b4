/*
 * Builds one XML Delete body listing every entry name joined to the target's key, posts it to the
 * bucket's delete sub-resource and reports the key as a directory or a file entry. validate
 * requires a key and an entry list. The answer body is read but not inspected.
 */
package com.cloud.storage.client.request;

import com.cloud.storage.client.model.ObjectEntry;
import com.cloud.storage.client.model.ObjectTarget;
import com.cloud.storage.client.type.EntryType;
import com.obvivia.request.OssRequest;
import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.storage.http.HttpUtils;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Deletes, in one request (POST ?delete), the target's entries: names below its key ("" for the
 * bucket's root). execute returns the entry of the key they were deleted from.
 */
public class DeleteObjectsRequest extends OssRequest {

    private final ObjectTarget target;

    public DeleteObjectsRequest(ObjectTarget target) {
        super(HttpMethod.POST, target.getBucketName());
        this.target = target;
        requestParams.put("delete", "");
    }

    @Override
    protected void validate() {
        super.validate();
        // An empty key is allowed and means the root; only a missing key or entry list throws.
        if (target.getKey() == null || target.getEntries() == null) {
            throw new IllegalArgumentException("key or entries not set");
        }
    }

    public ObjectEntry execute() {
        sendForXml();
        String key = target.getKey();
        // An empty key or one ending in '/' gives a directory entry: "" and "photos/" are DIR,
        // "a.txt" is FILE. No upload id is set.
        return new ObjectEntry(key, key.length() == 0 || key.endsWith("/") ? EntryType.DIR : EntryType.FILE, null);
    }

    @Override
    protected HttpUriRequest createRequest() {
        StringBuilder xml = new StringBuilder("<Delete>");
        for (Object name : target.getEntries()) {
            // Each name is appended to the key as text and escaped for XML: key "photos/" and name
            // "a.jpg" give photos/a.jpg.
            xml.append("<Object><Key>").append(HttpUtils.escape(target.getKey() + name)).append("</Key></Object>");
        }
        xml.append("</Delete>");
        HttpPost httpPost = new HttpPost();
        ByteArrayEntity entity = new ByteArrayEntity(xml.toString().getBytes(java.nio.charset.Charset.forName("UTF-8")));
        entity.setContentType("application/xml");
        httpPost.setEntity(entity);
        // Signed with an empty key because the request addresses the bucket, not an object.
        return sign(httpPost, "");
    }
}
