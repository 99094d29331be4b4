/*
 * Adds nothing to HeadObjectRequest; it passes bucket and key straight to that constructor.
 */
package com.obvivia.request;

public class SimpleHeadRequest extends HeadObjectRequest {

    public SimpleHeadRequest(String bucketName, String objectKey) {
        super(bucketName, objectKey);
    }


}
