/*
 * Base for tasks on one bucket and key with a timeout. Subclasses define execute and perform, and
 * buildResult runs perform on a Request, then wraps the request, the returned list and this task
 * in a TaskResult.
 */
package com.zalneren.task;

import com.sdk.cloud.storage.model.Request;
import com.sdk.cloud.util.TaskResult;

import java.util.List;

public abstract class AbstractTask {

    protected String bucketName;
    protected String objectKey;
    protected Integer timeout;

    public AbstractTask(String bucketName, String objectKey, Integer timeout) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.timeout = timeout;
    }

    public abstract TaskResult execute();

    public abstract List perform(Request data);

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public TaskResult buildResult(Request data) {
        // perform runs here, so any exception it throws leaves buildResult before a TaskResult
        // exists.
        return new TaskResult(data, perform(data), this);
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }
}
