package com.cloud.storage.client.request;

import com.obvivia.request.OssRequest;
import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.util.CommonUtils;

import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Writes an object: replaces it (PUT) or appends to its end (POST ?append, which creates it when
 * missing). objectType is its Content-Type. Metadata is text of "name=value" lines, each stored
 * as the header x-oss-meta-name. entryType is the caller's kind of entry; the service tells a
 * directory by the '/' that ends its key, so it is not sent. send returns the object's ETag.
 */
public class ObjectWriteRequest extends OssRequest {

    private final String objectKey;
    private final boolean append;
    private final byte[] content;
    private final byte[] metadata;
    private String objectType;

    /**
     * Content is written only when withContent is set; an append without it makes an empty
     * object that can be appended to.
     */
    public ObjectWriteRequest(String bucketName, String objectKey, String entryType, String objectType,
            boolean append, boolean withContent, byte[] content) {
        // Content is dropped unless withContent is set, and this form never sends metadata.
        this(bucketName, objectKey, append, withContent ? content : null, null);
        this.objectType = objectType;
    }

    /**
     * Metadata is sent only when withMetadata is set.
     */
    public ObjectWriteRequest(String bucketName, String objectKey, String entryType, byte[] content,
            boolean append, boolean withMetadata, byte[] metadata) {
        // objectType stays null here unless setObjectType is called.
        this(bucketName, objectKey, append, content, withMetadata ? metadata : null);
    }

    private ObjectWriteRequest(String bucketName, String objectKey, boolean append, byte[] content, byte[] metadata) {
        super(append ? HttpMethod.POST : HttpMethod.PUT, bucketName);
        this.objectKey = objectKey;
        this.append = append;
        this.content = content;
        this.metadata = metadata;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    @Override
    protected void validate() {
        if (CommonUtils.isEmpty(bucketName) || CommonUtils.isEmpty(objectKey)) {
            throw new IllegalArgumentException("bucketName or objectKey not set");
        }
    }

    public String send() {
        try {
            // Expects the answer to carry an ETag header.
            return sendRequest().getFirstHeader("ETag").getValue();
        } finally {
            // Released in finally, so the request is freed on success and failure alike.
            releaseRequest();
        }
    }

    @Override
    protected HttpUriRequest createRequest() {
        HttpEntityEnclosingRequestBase request;
        if (append) {
            requestParams.put("append", "");
            request = new HttpPost();
        } else {
            request = new HttpPut();
        }
        // No content sends an empty body, which makes a folder when the key ends in '/'.
        ByteArrayEntity entity = new ByteArrayEntity(content == null ? new byte[0] : content);
        entity.setContentType(objectType);
        request.setEntity(entity);
        if (metadata != null) {
            // Example: "color=red\r\nsize = 3" gives x-oss-meta-color: red and x-oss-meta-size: 3;
            // both \n and \r\n end a line.
            for (String line : new String(metadata, Charset.forName("UTF-8")).split("\r?\n")) {
                int eq = line.indexOf('=');
                // Lines with no '=' or an empty name are skipped; only the first '=' splits, so
                // values may contain more.
                if (eq > 0) {
                    request.setHeader("x-oss-meta-" + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
        return sign(request, objectKey);
    }
}
