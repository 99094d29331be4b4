package com.sdk.cloud.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CommonUtils {

    /**
     * Only null and "" count as empty; whitespace does not.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * The current time in the form of the Date header (RFC 1123, GMT), as requests sign it.
     */
    public static String getGmtDate() {
        return formatDate(new Date());
    }

    /**
     * A date in the Date header's form; null gives null, so an unset condition adds no header.
     */
    public static String formatDate(Date date) {
        if (date == null) {
            return null;
        }
        // A new format on every call, because SimpleDateFormat is not thread-safe. Locale.US keeps
        // day and month names in English.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    /**
     * A path as a listing prefix: without leading '/', in directory form ("/photos" gives
     * "photos/"); the root ("" or "/") gives "".
     */
    public static String normalizePath(String path) {
        // "//photos" gives "photos/". Null stays null.
        while (path != null && path.startsWith("/")) {
            path = path.substring(1);
        }
        return toDirName(path);
    }

    /**
     * The key of a directory: the name with a trailing '/'. An empty name stays "", the root.
     */
    public static String toDirName(String name) {
        // "a/" stays "a/", "a" gives "a/", and null returns null.
        return isEmpty(name) || name.endsWith("/") ? name : name + "/";
    }
}
