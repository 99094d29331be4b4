/*
 * Copies the settings of the ad server's JSON answer into final fields once, in the constructor,
 * and wraps each object of its "ads" array as an Ad in list order.
 */
package com.umeng.xp.net;

import com.umeng.xp.Ad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad server's answer: its settings and the ads, read from the JSON object it sent (kept in
 * json, which FetchThread caches as it is).
 */
public class AdResponse {
    public final JSONObject json;
    public final int close;
    public final int closeLinkJs;
    public final String version;
    public final int fullConfig;
    public final int cacheExpires;
    public final String sid;
    /** Seconds. */
    public final int timeout;
    public final int cycle;
    public final String configHost;
    public final List ads = new ArrayList();

    public AdResponse(JSONObject json) throws JSONException {
        this.json = json;
        // optInt gives 0 for a missing field, so an absent flag reads as off and an absent number
        // as 0.
        close = json.optInt("close");
        closeLinkJs = json.optInt("close_link_js");
        // optString with a null fallback gives null for a missing string field, not empty text.
        version = json.optString("version", null);
        fullConfig = json.optInt("full_config");
        cacheExpires = json.optInt("cache_expires");
        sid = json.optString("sid", null);
        timeout = json.optInt("timeout");
        cycle = json.optInt("cycle");
        configHost = json.optString("config_host", null);
        JSONArray list = json.optJSONArray("ads");
        // A missing "ads" array leaves the list empty; an element that is not an object makes
        // getJSONObject throw, and the whole response fails.
        for (int i = 0; list != null && i < list.length(); i++) {
            ads.add(new Ad(list.getJSONObject(i)));
        }
    }
}
