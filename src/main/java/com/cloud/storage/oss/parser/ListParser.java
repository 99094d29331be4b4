/*
 * Collects, in document order, the Name text of each Bucket element under the root of the XML read
 * from the stream.
 */
package com.cloud.storage.oss.parser;

import com.sdk.cloud.storage.http.HttpUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the service's list of buckets (ListAllMyBucketsResult) into the bucket names.
 */
public class ListParser {

    public List<String> parse(InputStream in) throws Exception {
        Element root = HttpUtils.readXml(in);
        List<String> names = new ArrayList<String>();
        // This matches Bucket elements at any depth; an answer with none gives an empty list.
        NodeList buckets = root.getElementsByTagName("Bucket");
        for (int i = 0; i < buckets.getLength(); i++) {
            names.add(HttpUtils.text((Element) buckets.item(i), "Name"));
        }
        return names;
    }
}
