package com.obvivia.client.http.request;

import android.os.Handler;
import android.os.Message;

import com.sdk.cloud.storage.http.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file through HttpUtils.writeToFile, which tells the handler
 * HttpUtils.MSG_DOWNLOADED when the file is saved; a failure removes the partial file and sends
 * MSG_DOWNLOAD_FAILED, obj carrying the file name given to the constructor.
 */
public class FileRequest {

    private final String url;
    private final String fileName;
    private String method = "GET";
    private String postData;

    public FileRequest(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }

    /**
     * postData, when not null, is sent as the request body.
     */
    public void setHeaders(String method, String postData) {
        if (method != null) {
            this.method = method;
        }
        this.postData = postData;
    }

    public void download(String path, Handler handler) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 30 seconds, given in milliseconds. A timeout throws an IOException
            // and takes the failure path.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method);
            // setDoOutput must come before getOutputStream. The body is written before the
            // response code is read, and reading that code completes the request.
            if (postData != null) {
                conn.setDoOutput(true);
                OutputStream body = conn.getOutputStream();
                body.write(postData.getBytes("UTF-8"));
                body.close();
            }
            // Any status outside 200 to 299 fails. For example, 304 / 100 is 3, so a 304 is
            // treated like a 404.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            HttpUtils.writeToFile(conn.getInputStream(), path, conn.getContentLength(), handler);
        } catch (IOException e) {
            // delete returns false when the file was never created, so a failure before writing
            // still reaches the handler.
            new File(path).delete();
            handler.sendMessage(Message.obtain(handler, HttpUtils.MSG_DOWNLOAD_FAILED, fileName));
        }
    }
}
