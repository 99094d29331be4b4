/*
 * Builds the URL of an ad list request by appending each parameter, URL-encoded as UTF-8, to the
 * server address as query pairs.
 */
package com.umeng.xp.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * One ad list request: its parameters go to the server as the URL's query.
 */
public class AdRequest {
    final Map params;

    public AdRequest(Map params) {
        this.params = params;
    }

    String toUrl(String server) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(server);
        char sep = server.indexOf('?') < 0 ? '?' : '&';
        for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            // Keys and values go through String.valueOf, so a null value is sent as the text
            // "null".
            url.append(sep).append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            sep = '&';
        }
        return url.toString();
    }
}
