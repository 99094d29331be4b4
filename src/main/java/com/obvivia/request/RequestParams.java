package com.obvivia.request;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The query of a request. Sub-resources (acl, uploadId, response-* overrides ...) always follow
 * the path; listing parameters (prefix, marker ...) only once setIncludeParams(true). The same
 * string ends the URL and the signed resource, so the service can check the signature over the
 * path and query it receives.
 */
public class RequestParams {

    /**
     * Sorted maps keep the query order fixed, so the URL and the signed resource come out byte for
     * byte the same.
     */
    private final Map<String, String> subResources = new TreeMap<String, String>();
    private final Map<String, String> params = new TreeMap<String, String>();
    /**
     * False by default, so listing parameters are held but left out of the query.
     */
    private boolean includeParams;

    /**
     * The Boolean is unboxed, so null throws a NullPointerException.
     */
    public void setIncludeParams(Boolean includeParams) {
        this.includeParams = includeParams;
    }

    /**
     * Sets a sub-resource; "" gives it without a value ("?acl"), null removes it.
     */
    public void put(String name, String value) {
        // Only null removes the entry; "" keeps it as a name without a value.
        if (value == null) {
            subResources.remove(name);
        } else {
            subResources.put(name, value);
        }
    }

    /**
     * Sets a listing parameter; null or "" leaves it out.
     */
    public void putParam(String name, String value) {
        if (value == null || value.length() == 0) {
            params.remove(name);
        } else {
            params.put(name, value);
        }
    }

    public void recordUploadId(String uploadId) {
        put("uploadId", uploadId);
    }

    public void setResponseCacheControl(String value) {
        put("response-cache-control", value);
    }

    public void setResponseContentDisposition(String value) {
        put("response-content-disposition", value);
    }

    public void setResponseContentEncoding(String value) {
        put("response-content-encoding", value);
    }

    public void setResponseContentLanguage(String value) {
        put("response-content-language", value);
    }

    public void setResponseExpires(String value) {
        put("response-expires", value);
    }

    public void setResponseContentType(String value) {
        put("response-content-type", value);
    }

    /**
     * The path, percent-encoded but for its '/', followed by the query.
     */
    public String appendParams(String path) {
        // Works on a copy, so the listing parameters never end up in subResources. When both have
        // the same name, the listing parameter wins.
        Map<String, String> query = new TreeMap<String, String>(subResources);
        if (includeParams) {
            query.putAll(params);
        }
        // "/a b/ü" gives "/a%20b/%C3%BC".
        StringBuilder result = new StringBuilder(encode(path, "/"));
        char separator = '?';
        for (Map.Entry<String, String> e : query.entrySet()) {
            result.append(separator).append(e.getKey());
            // An empty value writes only the name, as in "?acl".
            if (e.getValue().length() > 0) {
                result.append('=').append(encode(e.getValue(), ""));
            }
            separator = '&';
        }
        return result.toString();
    }

    private static String encode(String text, String keep) {
        StringBuilder out = new StringBuilder();
        try {
            for (byte b : text.getBytes("UTF-8")) {
                // Every byte of 0x80 or more is percent-encoded, so letters outside ASCII never
                // pass through raw.
                char c = (char) (b & 0xff);
                if (c < 0x80 && (Character.isLetterOrDigit(c) || "-_.~".indexOf(c) >= 0 || keep.indexOf(c) >= 0)) {
                    out.append(c);
                } else {
                    out.append('%').append(String.format("%02X", b & 0xff));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform has to support UTF-8, so this cannot happen in practice.
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
