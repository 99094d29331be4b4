package com.sdk.cloud.storage.model;

/**
 * An object as the service answered it: the headers it came with and, when it was fetched,
 * its content.
 */
public class ObjectMeta {

    private final String bucketName;
    private final String objectKey;
    /**
     * Null until setMetadata is called.
     */
    private ObjectMetadata metadata;
    /**
     * Filled by setContent. It stays null for an object whose content was not fetched.
     */
    private byte[] data;

    public ObjectMeta(String bucketName, String objectKey) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public ObjectMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(ObjectMetadata metadata) {
        this.metadata = metadata;
    }

    public byte[] getData() {
        return data;
    }

    public void setContent(byte[] data) {
        this.data = data;
    }
}
