/*
 * Holds an object's bucket name and key as values fixed by the constructor, with a getter for
 * each, as GetObjectParser builds it.
 */
package com.sdk.cloud.storage.model;

/**
 * Where an object lies: its bucket and key.
 */
public class ObjectLocation {

    private final String bucketName;
    private final String objectKey;

    public ObjectLocation(String bucketName, String objectKey) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }
}
