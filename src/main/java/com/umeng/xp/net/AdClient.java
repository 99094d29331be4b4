/*
 * Performs one blocking request for the ad list. It builds the URL from the request's parameters
 * and applies the shared timeout to both connecting and reading. A 200 body is parsed into an
 * AdResponse. Any other status, or any exception, is logged and gives null, and an opened
 * connection is always disconnected.
 */
package com.umeng.xp.net;

import com.umeng.common.Logger;
import com.umeng.xp.config.XpConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends an AdRequest to the ad server (address: system property XpConfig.SERVER_PROPERTY) and
 * reads its JSON answer; null when the request fails.
 */
public class AdClient {

    public AdResponse request(AdRequest req) {
        HttpURLConnection conn = null;
        try {
            // The server address is read again on each call, so changing the system property
            // redirects the next request.
            String server = System.getProperty(XpConfig.SERVER_PROPERTY, XpConfig.DEFAULT_SERVER);
            conn = (HttpURLConnection) new URL(req.toUrl(server)).openConnection();
            // The timeout is also read per call, so a new XpConfig.requestTimeoutMs takes effect
            // on the next request.
            conn.setConnectTimeout(XpConfig.requestTimeoutMs);
            conn.setReadTimeout(XpConfig.requestTimeoutMs);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.warn(XpConfig.TAG, "ad server answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The loop ends when read returns -1 at end of stream; with a non-empty buffer read
            // never returns 0, so the test does not cut the body short.
            for (int n; (n = in.read(buf)) > 0;) {
                body.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 and must be a JSON object; malformed text throws and
            // ends in the catch, which gives null.
            return new AdResponse(new JSONObject(body.toString("UTF-8")));
        } catch (Exception e) {
            Logger.error(XpConfig.TAG, "ad request failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
