package com.obvivia.request;

import com.cloud.storage.client.model.ObjectEntry;
import com.cloud.storage.client.request.CopyObjectRequest;
import com.cloud.storage.client.type.EntryType;
import com.sdk.cloud.storage.model.ObjectCopyResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies one page of the objects under objectKey in the bucket copySource to the bucket set by
 * setBucketAndKey, under destinationKey in place of objectKey, with their metadata (directive COPY).
 * Like its base it goes without credentials: the source bucket must let everybody read, the
 * destination everybody write. Its page lists the copies made.
 */
public class CopyWithMetaRequestBuilder extends CopyRequestBuilder {

    private final String destinationKey;
    private final String copySource;

    public CopyWithMetaRequestBuilder(String endpoint, String destinationKey, String copySource) {
        super(endpoint);
        this.destinationKey = destinationKey;
        this.copySource = copySource;
    }

    /** The page is listed in the source bucket. */
    @Override
    protected String getBaseUrl() {
        return endpoint + "/" + copySource;
    }

    @Override
    public ObjectCopyResponse execute() {
        ObjectCopyResponse page = super.execute();
        List<ObjectEntry> copies = new ArrayList<ObjectEntry>();
        for (Object o : page.getObjectList()) {
            ObjectEntry source = (ObjectEntry) o;
            // The objectKey prefix is replaced by destinationKey. With objectKey "a/" and
            // destinationKey "b/", "a/x.txt" becomes "b/x.txt". A null objectKey keeps the whole
            // key.
            String key = destinationKey + source.getKey().substring(objectKey == null ? 0 : objectKey.length());
            CopyObjectRequest copy = new CopyObjectRequest(copySource, source.getKey(), bucketName, key);
            copy.endpoint = endpoint;
            copy.timeout = timeout;
            // Copies run one at a time. An exception from one copy ends the loop, and the copies
            // made so far are not returned.
            copy.execute();
            copies.add(new ObjectEntry(key, source.isDirectory() ? EntryType.DIR : EntryType.FILE, null));
        }
        // Truncation and marker come from the source listing, so the caller fetches the next page
        // with that same marker.
        return new ObjectCopyResponse(page.getIsTruncated(), page.getNextMarker(), copies);
    }
}
