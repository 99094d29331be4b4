package com.umeng.xp.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's ad list on a FetchThread, from the ad server or from the response that an
 * earlier fetch without a callback cached, and hands it to the DataCallback on the main thread.
 * It keeps the settings the server sends (session, close, version, ...).
 */
public class AdDataService {
    /** Cache lifetime to use instead of the server's while XpConfig.debug is on; -1: none. */
    static int debugCacheExpires = -1;

    /**
     * The application context, so the service holds no Activity.
     */
    final Context context;
    final String tag = "AdDataService";
    final String prefsName = "umeng_xp_ads";
    final String cacheTimeKey = "cache_time";
    final String noSidCacheKey = "cache_no_sid";
    final String sidCacheKey = "cache_sid";
    final String cycleKey = "cycle";
    /** Start and end of the first request, in milliseconds. */
    final long[] requestTimes = new long[2];

    /**
     * Sent as "sid" only when it is non-empty.
     */
    String session;
    String version;
    String configHost;
    boolean closed;
    boolean closeLocked;
    int fullConfig;
    boolean fullConfigLocked;
    int cacheExpires;

    public AdDataService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * mode: DataCallback.FROM_CACHE reads the cached response, anything else asks the server.
     * A network fetch without a callback only fills the cache. The callback gets 1 and the ads,
     * or 0 and null when there are none.
     */
    public void fetch(DataCallback callback, int mode) {
        // Each call starts its own thread, and concurrent fetches have no ordering between them.
        new FetchThread(this, callback, mode, null).start();
    }

    Map getRequestParams() {
        Map params = new HashMap();
        params.put("package", context.getPackageName());
        // A null or empty session sends no sid, so the server sees the request as one without a
        // session.
        if (!TextUtils.isEmpty(session)) {
            params.put("sid", session);
        }
        return params;
    }
}
