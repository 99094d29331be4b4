package com.sdk.cloud.storage.model;

import java.util.List;

/**
 * One page of a copy task: the entries it handled, and whether ("true") and from which marker the
 * next page follows.
 */
public class ObjectCopyResponse {

    /**
     * Kept as the text the service sent, so compare it with "true" rather than parse it.
     */
    private final String isTruncated;
    private final String nextMarker;
    private final List objectList;

    /**
     * The list is kept as given, not copied.
     */
    public ObjectCopyResponse(String isTruncated, String nextMarker, List objectList) {
        this.isTruncated = isTruncated;
        this.nextMarker = nextMarker;
        this.objectList = objectList;
    }

    public String getIsTruncated() {
        return isTruncated;
    }

    public String getNextMarker() {
        return nextMarker;
    }

    public List getObjectList() {
        return objectList;
    }
}
