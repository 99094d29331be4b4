package com.cloud.storage.client.model;

import com.cloud.storage.client.type.EntryType;

/**
 * One entry of a listing: an object or a directory, or, in a list of multipart uploads, the key
 * of an upload in progress with its upload id.
 */
public class ObjectEntry {

    private final String key;
    private final EntryType type;
    private final String uploadId;

    public ObjectEntry(String key, EntryType type, String uploadId) {
        this.key = key;
        this.type = type;
        this.uploadId = uploadId;
    }

    public String getKey() {
        return key;
    }

    public boolean isDirectory() {
        // Only DIR counts as a directory, so a null type reads as a file.
        return type == EntryType.DIR;
    }

    /**
     * DeleteObjectsRequest leaves this null; the multipart upload listing fills it in.
     */
    public String getUploadId() {
        return uploadId;
    }
}
