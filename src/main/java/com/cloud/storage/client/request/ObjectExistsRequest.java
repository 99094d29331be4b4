package com.cloud.storage.client.request;

import com.cloud.storage.ErrorCodes;
import com.cloud.storage.ServiceException;
import com.obvivia.request.HeadObjectRequest;

/**
 * Tells whether an object exists, by asking for its metadata (HEAD).
 */
public class ObjectExistsRequest extends HeadObjectRequest {

    public ObjectExistsRequest(String bucketName, String objectKey) {
        super(bucketName, objectKey);
    }

    /**
     * False when the service has no such object; any other error is thrown.
     */
    public boolean perform() {
        try {
            getObjectMeta();
            return true;
        } catch (ServiceException e) {
            // Only NoSuchKey means absent; any other service error is rethrown rather than read as
            // missing.
            if (ErrorCodes.NO_SUCH_KEY.equals(e.getErrorCode())) {
                return false;
            }
            throw e;
        }
    }
}
