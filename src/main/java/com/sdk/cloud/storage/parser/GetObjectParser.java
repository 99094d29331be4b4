package com.sdk.cloud.storage.parser;

import com.sdk.cloud.storage.http.HttpUtils;
import com.sdk.cloud.storage.model.ObjectLocation;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * Reads the index the service gives for an object asked with x-oss-file-group (FileGroup:
 * Bucket, Key) into its location.
 */
public class GetObjectParser {

    public ObjectLocation parse(InputStream in) throws Exception {
        Element root = HttpUtils.readXml(in);
        // Bucket and Key are found at any depth, and a missing one gives null.
        return new ObjectLocation(HttpUtils.text(root, "Bucket"), HttpUtils.text(root, "Key"));
    }
}
