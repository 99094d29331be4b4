/*
 * Pages through copy results with CopyWithMetaRequestBuilder, which also receives a destination
 * key and a copy source. execute starts at an empty marker. Each perform call sends one request
 * and, when the response says it is truncated, hands a follow-up Request with the next marker to
 * the listener and returns this page's object list.
 */
package com.zalneren.task;

import com.sdk.cloud.storage.model.ObjectCopyResponse;
import com.sdk.cloud.storage.model.Request;
import com.obvivia.request.CopyWithMetaRequestBuilder;
import com.sdk.cloud.util.TaskResult;

import java.util.List;

/**
 * Works like ObjectCopyTask, but the builder also takes destinationKey and copySource when it is
 * created. Their setters therefore only affect later perform calls.
 */
public class ObjectCopyWithOptionsTask extends AbstractTask {

    /**
     * The five-argument constructor reads this value, so a change only applies to tasks created
     * afterwards.
     */
    public static Integer defaultTimeout = 1000;

    private String endpoint;
    private String destinationKey;
    private String copySource;
    public ObjectCopyWithOptionsTask(String bucketName, String objectKey, String endpoint,
                                    String destinationKey, String copySource) {
       // Delegates with defaultTimeout, so both constructors store their fields the same way.
       this(bucketName, objectKey, endpoint, destinationKey, copySource, defaultTimeout);
    }

    public ObjectCopyWithOptionsTask(String bucketName, String objectKey, String endpoint,
                                     String destinationKey,String copySource, Integer timeout) {
        super(bucketName, objectKey, timeout);
        this.endpoint = endpoint;
        this.destinationKey = destinationKey;
        this.copySource = copySource;
    }

    @Override
    public TaskResult execute() {
        Request request = new Request("");
        return buildResult(request);
    }

    @Override
    public List perform(Request data) {
        CopyWithMetaRequestBuilder copyRequestBuilder = new CopyWithMetaRequestBuilder(getEndpoint(),getDestinationKey(),getCopySource());
        copyRequestBuilder.setBucketAndKey(bucketName, objectKey);
        copyRequestBuilder.setTimeout(timeout);
        copyRequestBuilder.setMarker(data.getMarker());

        ObjectCopyResponse copyResult = copyRequestBuilder.execute();
        // Only the exact string "true" continues. The listener receives the same data object,
        // which now carries the next Request.
        if(copyResult.getIsTruncated().equals("true")){
            data.setNext(new Request(copyResult.getNextMarker()));
            data.getListener().onNext(data);
        }
        // The returned list holds only this page; later pages arrive through whatever the listener
        // does with the next Request.
        return copyResult.getObjectList();
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setDestinationKey(String destinationKey) {
        this.destinationKey = destinationKey;
    }

    public String getDestinationKey() {
        return destinationKey;
    }

    public void setCopySource(String copySource) {
        this.copySource = copySource;
    }

    public String getCopySource() {
        return copySource;
    }
}
