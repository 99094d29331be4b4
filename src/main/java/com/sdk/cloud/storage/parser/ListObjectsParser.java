/*
 * Turns the XML body of a bucket listing into an ObjectListing that keeps document order. Every
 * object key comes first, then every common prefix, and each becomes an entry whose third argument
 * is null. The truncation flag and the next marker are passed along so that a caller can ask for
 * the following page.
 */
package com.sdk.cloud.storage.parser;

import com.cloud.storage.client.model.ObjectEntry;
import com.cloud.storage.client.type.EntryType;
import com.sdk.cloud.storage.http.HttpUtils;
import com.sdk.cloud.storage.model.ObjectListing;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a bucket listing (ListBucketResult): each Contents key is an object (a directory when it
 * ends in '/'), each CommonPrefixes prefix a directory.
 */
public class ListObjectsParser {

    public ObjectListing parse(InputStream in) throws Exception {
        Element root = HttpUtils.readXml(in);
        List<ObjectEntry> entries = new ArrayList<ObjectEntry>();
        NodeList contents = root.getElementsByTagName("Contents");
        for (int i = 0; i < contents.getLength(); i++) {
            String key = HttpUtils.text((Element) contents.item(i), "Key");
            // A key ending in '/' is a directory placeholder object, so "photos/" is typed DIR
            // while "photos/a.jpg" is FILE.
            entries.add(new ObjectEntry(key, key.endsWith("/") ? EntryType.DIR : EntryType.FILE, null));
        }
        NodeList prefixes = root.getElementsByTagName("CommonPrefixes");
        for (int i = 0; i < prefixes.getLength(); i++) {
            entries.add(new ObjectEntry(HttpUtils.text((Element) prefixes.item(i), "Prefix"), EntryType.DIR, null));
        }
        // Only the exact text "true" marks the listing as truncated; any other text for
        // IsTruncated reads as the last page.
        return new ObjectListing(entries, "true".equals(HttpUtils.text(root, "IsTruncated")),
                HttpUtils.text(root, "NextMarker"));
    }
}
