/*
 * Runs one upload's whole exchange with the storage service. The constructor sends the first
 * request with the given keys and keeps the upload id from its answer. upload then sends each
 * slice of the content as its own part and finishes with the list of part ETags. Each request is
 * an inner Part that takes the bucket, key and keys from the enclosing uploader, so every request
 * of one upload goes to the same object. The constructor must succeed before upload can run, since
 * each later request carries the upload id.
 */
package com.cloud.storage.common;

import com.obvivia.request.OssRequest;
import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.storage.http.HttpUtils;
import com.sdk.cloud.util.CommonUtils;

import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.w3c.dom.Element;

/**
 * A multipart upload: the constructor starts it on the service (POST ?uploads); upload sends
 * the content in parts of partSize bytes (PUT ?partNumber&uploadId) and completes the object from
 * them (POST ?uploadId). Until it completes, the upload is listed among the bucket's uploads and
 * AbortMultipartUploadRequest can end it.
 */
public class MultipartUploader {

    private final String accessId;
    private final String accessKey;
    private final String bucketName;
    private final String key;
    private final int partSize;
    private final String uploadId;

    public MultipartUploader(String accessId, String accessKey, String bucketName, String key,
            String contentType, Integer partSize) {
        // Zero or a negative size would keep the part loop from advancing, so it is rejected here;
        // a null partSize fails when it is unboxed for this comparison.
        if (partSize < 1) {
            throw new IllegalArgumentException("partSize must be positive");
        }
        this.accessId = accessId;
        this.accessKey = accessKey;
        this.bucketName = bucketName;
        this.key = key;
        this.partSize = partSize;
        Part start = new Part(HttpMethod.POST, null, contentType);
        start.params().put("uploads", "");
        // The upload id is the UploadId text of the service's XML answer; this first request has
        // no body, so it sends an empty entity.
        uploadId = HttpUtils.text(start.answer(), "UploadId");
    }

    public String getUploadId() {
        return uploadId;
    }

    /**
     * Uploads the content part by part and completes the object; returns its ETag.
     */
    public String upload(byte[] content) {
        StringBuilder parts = new StringBuilder("<CompleteMultipartUpload>");
        int number = 1;
        // The number == 1 test makes empty content still send one empty part. Example: 10 bytes
        // with partSize 4 send parts 1, 2 and 3, holding bytes 0–3, 4–7 and 8–9.
        for (int from = 0; from < content.length || number == 1; from += partSize, number++) {
            Part part = new Part(HttpMethod.PUT, Arrays.copyOfRange(content, from, Math.min(content.length, from + partSize)), null);
            part.params().put("partNumber", String.valueOf(number));
            part.params().recordUploadId(uploadId);
            // Parts are listed in the order they were sent, each with the ETag header of its own
            // PUT answer.
            parts.append("<Part><PartNumber>").append(number).append("</PartNumber><ETag>")
                    .append(part.etag()).append("</ETag></Part>");
        }
        parts.append("</CompleteMultipartUpload>");
        Part complete = new Part(HttpMethod.POST, parts.toString().getBytes(), "application/xml");
        complete.params().recordUploadId(uploadId);
        return HttpUtils.text(complete.answer(), "ETag");
    }

    /** One request of the upload, to its key. */
    private class Part extends OssRequest {

        private final byte[] body;
        private final String contentType;

        Part(HttpMethod method, byte[] body, String contentType) {
            super(method, MultipartUploader.this.bucketName);
            this.body = body;
            this.contentType = contentType;
            setAccessId(MultipartUploader.this.accessId);
            setAccessKey(MultipartUploader.this.accessKey);
        }

        com.obvivia.request.RequestParams params() {
            return requestParams;
        }

        Element answer() {
            return sendForXml();
        }

        String etag() {
            try {
                HttpResponse response = sendRequest();
                return response.getFirstHeader("ETag").getValue();
            } finally {
                releaseRequest();
            }
        }

        @Override
        protected void validate() {
            if (CommonUtils.isEmpty(bucketName) || CommonUtils.isEmpty(key)) {
                throw new IllegalArgumentException("bucketName or key not set");
            }
        }

        @Override
        protected HttpUriRequest createRequest() {
            // Only PUT and POST are used here; any other method would also be sent as POST.
            HttpEntityEnclosingRequestBase request = httpMethod == HttpMethod.PUT ? new HttpPut() : new HttpPost();
            ByteArrayEntity entity = new ByteArrayEntity(body == null ? new byte[0] : body);
            entity.setContentType(contentType);
            request.setEntity(entity);
            return sign(request, key);
        }
    }
}
