package com.sdk.cloud.storage.model;

import java.util.List;

/**
 * A page of a bucket listing: its entries (ObjectEntry: objects, and directories when listed
 * with a delimiter), whether more follows and the marker the next page starts after.
 */
public class ObjectListing {

    private final List entries;
    /**
     * True only when IsTruncated is exactly "true".
     */
    private final boolean truncated;
    /**
     * Null when the answer has no NextMarker, even when truncated is true.
     */
    private final String nextMarker;

    public ObjectListing(List entries, boolean truncated, String nextMarker) {
        this.entries = entries;
        this.truncated = truncated;
        this.nextMarker = nextMarker;
    }

    public List getEntries() {
        return entries;
    }

    public boolean isTruncated() {
        return truncated;
    }

    public String getNextMarker() {
        return nextMarker;
    }
}
