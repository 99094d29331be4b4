/*
 * Lists a path one page at a time through PathRequestBuilder, with "/" as the delimiter. execute
 * normalizes the path and builds the first Request from it. Each perform call sends one request
 * and, when a next marker is present, passes a follow-up Request to the listener.
 */
package com.zalneren.task;

import com.sdk.cloud.storage.model.DirectoryResult;
import com.sdk.cloud.storage.model.Request;
import com.obvivia.request.PathRequestBuilder;
import com.sdk.cloud.util.CommonUtils;
import com.sdk.cloud.util.TaskResult;

import java.util.List;

public class ObjectPathTask extends AbstractTask {

    private String endpoint;
    private String path;

    public ObjectPathTask(String bucketName, String objectKey, String endpoint, String path) {
       // PathRequestBuilder.defaultTimeout is read at construction, so later changes to it don't
       // affect this task.
       this(bucketName, objectKey, endpoint, path, PathRequestBuilder.defaultTimeout);
    }

    public ObjectPathTask(String bucketName, String objectKey, String endpoint,
                          String path, Integer timeout) {
        super(bucketName, objectKey, timeout);
        this.endpoint = endpoint;
        this.path = path;
    }

    @Override
    public TaskResult execute() {
        path = CommonUtils.normalizePath(path);
        Request request = new Request(path);
        return buildResult(request);
    }

    @Override
    public List perform(Request data) {
        PathRequestBuilder pathRequestBuilder = new PathRequestBuilder(
                getEndpoint(), timeout);
        pathRequestBuilder.setBucketName(bucketName);
        pathRequestBuilder.setObjectKey(objectKey);
        // The path is normalized again and stored back, so a path changed through setPath between
        // pages is normalized before it is used as the prefix.
        path = CommonUtils.normalizePath(path);
        pathRequestBuilder.setPrefix(path);
        pathRequestBuilder.setMarker(data.getMarker());
        pathRequestBuilder.setDelimiter("/");

        DirectoryResult pathResult = pathRequestBuilder.execute();
        // Paging continues on a non-null next marker, not on a truncation flag as in the copy
        // tasks.
        if(pathResult.getNextMarker() != null){
            data.setNext(new Request(pathResult.getNextMarker()));
            data.getListener().onNext(data);
        }
        return pathResult.getObjectList();
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
