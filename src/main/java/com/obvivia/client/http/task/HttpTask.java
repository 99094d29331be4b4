package com.obvivia.client.http.task;

import android.os.AsyncTask;

/**
 * A request run in the background: the URL, the HTTP method and the data to post; subclasses do
 * the transfer in doInBackground.
 */
public abstract class HttpTask extends AsyncTask<byte[], Integer, String> {
    private final String url;
    private final String method;
    private final String postData;

    /**
     * All three values are fixed at construction. An AsyncTask runs only once, so a new request
     * needs a new task.
     */
    public HttpTask(String url, String method, String postData) {
        this.url = url;
        this.method = method;
        this.postData = postData;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getPostData() {
        return postData;
    }
}
