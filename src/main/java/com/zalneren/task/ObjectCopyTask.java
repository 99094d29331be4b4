/*
 * Runs a copy request through CopyRequestBuilder one page at a time. execute starts with an empty
 * marker, and each truncated response passes its next marker on through the Request's listener.
 */
package com.zalneren.task;

import com.sdk.cloud.storage.model.ObjectCopyResponse;
import com.sdk.cloud.storage.model.Request;
import com.obvivia.request.CopyRequestBuilder;
import com.sdk.cloud.util.TaskResult;

import java.util.List;

public class ObjectCopyTask extends AbstractTask {

    /**
     * Public and mutable. The three-argument constructor reads it at construction time, so a
     * change only affects tasks built afterwards.
     */
    public static Integer defaultTimeout = 1000;

    private String endpoint;

    public ObjectCopyTask(String bucketName, String objectKey, Integer timeout, String endpoint) {
        super(bucketName, objectKey, timeout);
        setEndpoint(endpoint);
    }

    public ObjectCopyTask(String bucketName, String objectKey, String endpoint) {
        super(bucketName, objectKey, defaultTimeout);
        setEndpoint(endpoint);
    }

    @Override
    public TaskResult execute() {
        Request request = new Request("");
        return buildResult(request);
    }

    @Override
    public List perform(Request data) {
        // A new builder on each call picks up the current endpoint, bucket, key and timeout.
        CopyRequestBuilder copyRequestBuilder = new CopyRequestBuilder(getEndpoint());
        copyRequestBuilder.setBucketAndKey(bucketName, objectKey);
        copyRequestBuilder.setTimeout(timeout);
        copyRequestBuilder.setMarker(data.getMarker());

        // getIsTruncated is compared to the string "true", so only that exact text schedules a
        // next page.
        ObjectCopyResponse copyResult = copyRequestBuilder.execute();
        // a truncated result hands the next marker on to the listener
        if(copyResult.getIsTruncated().equals("true")){
            data.setNext(new Request(copyResult.getNextMarker()));
            data.getListener().onNext(data);
        }
        return copyResult.getObjectList();
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
