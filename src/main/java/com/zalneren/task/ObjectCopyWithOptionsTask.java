package com.zalneren.task;

import com.sdk.cloud.storage.model.ObjectCopyResponse;
import com.sdk.cloud.storage.model.Request;
import com.obvivia.request.CopyWithMetaRequestBuilder;
import com.sdk.cloud.util.TaskResult;

import java.util.List;

/**
 * Works like ObjectCopyTask, but the builder also takes objectKey2 and copySource when it is
 * created. Their setters therefore only affect later perform calls.
 */
public class ObjectCopyWithOptionsTask extends AbstractTask {

    public static Integer defaultTimeout = 1000;

    private String endpoint;
    private String objectKey2;
    private String copySource;
    public ObjectCopyWithOptionsTask(String bucketName, String objectKey, String endpoint,
                                    String objectKey2, String copySource) {
       // The timeout falls back to the class-wide defaultTimeout, read at construction time.
       this(bucketName, objectKey, endpoint, objectKey2, copySource, defaultTimeout);
    }

    public ObjectCopyWithOptionsTask(String bucketName, String objectKey, String endpoint,
                                     String objectKey2,String copySource, Integer timeout) {
        super(bucketName, objectKey, timeout);
        this.endpoint = endpoint;
        this.objectKey2 = objectKey2;
        this.copySource = copySource;
    }

    @Override
    public TaskResult execute() {
        // The first page always starts from an empty marker.
        Request request = new Request("");
        return buildResult(request);
    }

    @Override
    public List perform(Request data) {
        CopyWithMetaRequestBuilder copyRequestBuilder = new CopyWithMetaRequestBuilder(getEndpoint(),getObjectKey2(),getCopySource());
        copyRequestBuilder.setBucketAndKey(bucketName, objectKey);
        copyRequestBuilder.setTimeout(timeout);
        copyRequestBuilder.setMarker(data.getMarker());

        ObjectCopyResponse copyResult = copyRequestBuilder.execute();
        // Paging continues only when the flag is exactly the string "true". The next request is
        // attached to data and passed to the listener before this page's list is returned.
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

    public void setObjectKey2(String objectKey2) {
        this.objectKey2 = objectKey2;
    }

    public String getObjectKey2() {
        return objectKey2;
    }

    public void setCopySource(String copySource) {
        this.copySource = copySource;
    }

    public String getCopySource() {
        return copySource;
    }
}
