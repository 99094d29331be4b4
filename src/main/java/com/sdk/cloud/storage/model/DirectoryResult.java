package com.sdk.cloud.storage.model;

import java.util.List;

/**
 * One page of a directory: its entries, and the marker of the next page (null on the last page).
 */
public class DirectoryResult {

    private final String nextMarker;
    private final List objectList;

    /**
     * The list is kept as given, not copied. PathRequestBuilder fills it with a listing's entries.
     */
    public DirectoryResult(String nextMarker, List objectList) {
        this.nextMarker = nextMarker;
        this.objectList = objectList;
    }

    public String getNextMarker() {
        return nextMarker;
    }

    public List getObjectList() {
        return objectList;
    }
}
