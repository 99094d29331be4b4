/*
 * Lists a bucket's open multipart uploads with one signed GET and turns each Upload element into
 * an ObjectEntry holding its key and upload id.
 */
package com.cloud.storage.client.request;

import com.cloud.storage.client.model.ObjectEntry;
import com.cloud.storage.client.type.EntryType;
import com.obvivia.request.OssRequest;
import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.storage.http.HttpUtils;
import com.sdk.cloud.storage.model.ObjectListing;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists the bucket's multipart uploads in progress (GET ?uploads): an entry per upload, with its
 * key and upload id. The service answers them all at once.
 */
public class ListMultipartUploadsRequest extends OssRequest {

    public ListMultipartUploadsRequest(String bucketName) {
        super(HttpMethod.GET, bucketName);
        requestParams.put("uploads", "");
    }

    public ObjectListing list() {
        Element result = sendForXml();
        List<ObjectEntry> entries = new ArrayList<ObjectEntry>();
        // getElementsByTagName searches every descendant, so Upload elements are found at any
        // depth, in document order.
        NodeList uploads = result.getElementsByTagName("Upload");
        for (int i = 0; i < uploads.getLength(); i++) {
            Element upload = (Element) uploads.item(i);
            // Each upload is marked as a file; no answer yields an empty list, not null.
            entries.add(new ObjectEntry(HttpUtils.text(upload, "Key"), EntryType.FILE, HttpUtils.text(upload, "UploadId")));
        }
        return new ObjectListing(entries, false, null);
    }

    @Override
    protected HttpUriRequest createRequest() {
        return sign(new HttpGet(), "");
    }
}
