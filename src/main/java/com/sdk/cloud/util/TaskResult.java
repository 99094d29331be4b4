package com.sdk.cloud.util;

import com.sdk.cloud.storage.model.Request;
import com.zalneren.task.AbstractTask;

import java.util.List;

/**
 * One page of a paged task: the request it was fetched with, the entries it holds and the task,
 * which fetches the following page from the marker the request was handed on.
 */
public class TaskResult {

    private final Request data;
    private final List list;
    private final AbstractTask task;

    public TaskResult(Request data, List list, AbstractTask task) {
        this.data = data;
        this.list = list;
        this.task = task;
    }

    public Request getData() {
        return data;
    }

    public List getList() {
        return list;
    }

    /**
     * The following page, or null when this page was the last.
     */
    public TaskResult next() {
        // Null when the task set no next request on data.
        return data.getNext() == null ? null : task.buildResult(data.getNext());
    }
}
