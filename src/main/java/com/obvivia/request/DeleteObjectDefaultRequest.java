/*
 * Adds nothing to DeleteObjectRequest; bucket name and key go straight through.
 */
package com.obvivia.request;

public class DeleteObjectDefaultRequest extends DeleteObjectRequest {
    public DeleteObjectDefaultRequest(String bucketName, String objectKey) {
        super(bucketName, objectKey);
    }
}
