package com.umeng.xp.config;

/**
 * Settings shared by the ad SDK part; the ad server's response may change the request timeout.
 */
public class XpConfig {
    public static final String TAG = "XpAds";

    /** System property holding the ad server's address; AdClient reads it for each request. */
    public static final String SERVER_PROPERTY = "xp.ad.server";
    /**
     * Used when the system property is not set.
     */
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8790/";

    public static boolean debug = false;
    public static boolean closeLinkJs = false;
    /**
     * In milliseconds. AdClient uses it for both the connect and the read timeout. The server's
     * timeout field is in seconds.
     */
    public static int requestTimeoutMs = 10000;
    /** Set by the app to keep its own requestTimeoutMs against the server's timeout. */
    public static boolean requestTimeoutLocked = false;
}
