/*
 * Adds nothing to DownloadObjectRequest; bucket name and key go straight to its constructor.
 */
package com.obvivia.request;

public class DownloadObjectDefaultRequest extends DownloadObjectRequest {
    public DownloadObjectDefaultRequest(String bucketName, String objectKey) {
        super(bucketName, objectKey);
    }
}
