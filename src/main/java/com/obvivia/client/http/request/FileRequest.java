package com.obvivia.client.http.request;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file. The handler gets MSG_DONE when the file is saved, or MSG_FAILED
 * (a partial file is removed); obj carries the file name given to the constructor.
 */
public class FileRequest {
    public static final int MSG_DONE = 1200;
    public static final int MSG_FAILED = 1300;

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
        int what = MSG_DONE;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method);
            if (postData != null) {
                conn.setDoOutput(true);
                OutputStream body = conn.getOutputStream();
                body.write(postData.getBytes("UTF-8"));
                body.close();
            }
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            new File(path).delete();
            what = MSG_FAILED;
        }
        handler.sendMessage(Message.obtain(handler, what, fileName));
    }
}
