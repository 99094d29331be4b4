package com.sdk.cloud.storage.model;

import java.util.Map;

/**
 * The headers that describe an object (content-type, content-length, etag, last-modified,
 * x-oss-meta-*), keyed by their lower-case names.
 */
public class ObjectMetadata {

    private final Map<String, String> headers;

    /**
     * The map is kept as given, and lookups need lower-case names such as "content-length".
     */
    public ObjectMetadata(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
