package com.cloud.storage.client.model;

import java.util.List;

/**
 * What a bucket request works on: the bucket, a key (the folder whose entries, names below it,
 * are deleted together) and, once asked, the bucket's location.
 */
public class ObjectTarget {

    /**
     * Only the key is fixed here; the bucket name must be set before a request is built, since
     * requests read it in their constructors.
     */
    private final String key;
    private String bucketName;
    /**
     * Names relative to key; DeleteObjectsRequest concatenates key with each element, so any
     * element's toString serves.
     */
    private List entries;
    private String location;

    public ObjectTarget(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public List getEntries() {
        return entries;
    }

    public void setEntries(List entries) {
        this.entries = entries;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
