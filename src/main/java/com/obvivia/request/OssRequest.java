package com.obvivia.request;

import com.cloud.storage.ErrorCodes;
import com.cloud.storage.ServiceException;
import com.cloud.storage.client.model.ErrorInfo;
import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.storage.http.HttpUtils;
import com.sdk.cloud.util.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Element;

/**
 * Base of the storage requests. A subclass checks its values (validate) and builds its signed
 * HTTP request (createRequest); sendRequest sends it to the endpoint and turns an error answer
 * into a ServiceException with the service's code; releaseRequest frees the connection.
 * <p>
 * The endpoint is the system property "storage.endpoint" (default http://127.0.0.1:8088, where
 * the stand-in standin.StorageServer listens); buckets are addressed in the path
 * (endpoint/bucket/key), so the URL path and the signed resource are the same string.
 */
public abstract class OssRequest {

    protected String endpoint = System.getProperty("storage.endpoint", "http://127.0.0.1:8088");
    /** host[:port] of the endpoint, as a Host header gives it. */
    protected String host = URI.create(endpoint).getAuthority();
    protected String bucketName;
    protected HttpMethod httpMethod;
    protected String accessId;
    protected String accessKey;
    /** Connect and read timeout in milliseconds; null keeps HttpClient's. */
    protected Integer timeout;
    protected RequestParams requestParams = new RequestParams();

    private CloseableHttpClient client;
    private CloseableHttpResponse response;

    /**
     * Without a bucket, getBaseUrl gives the bare endpoint, but validate still rejects the request
     * unless a subclass overrides it.
     */
    protected OssRequest(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    protected OssRequest(HttpMethod httpMethod, String bucketName) {
        this.httpMethod = httpMethod;
        this.bucketName = bucketName;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    /**
     * Runs first in sendRequest, so a request without a bucket fails before any client or
     * connection is made.
     */
    protected void validate() {
        if (CommonUtils.isEmpty(bucketName)) {
            throw new IllegalArgumentException("bucketName not set");
        }
    }

    protected abstract HttpUriRequest createRequest();

    /**
     * The endpoint, followed by "/bucket" when the request names one.
     */
    protected String getBaseUrl() {
        return bucketName == null ? endpoint : endpoint + "/" + bucketName;
    }

    /**
     * Points the request at key in this request's bucket ("" for the bucket itself), with the
     * query of requestParams, and dates it; signs it when an access id is set (without one the
     * service grants only what the bucket's ACL gives everybody). An entity must be set first:
     * its Content-Type is signed.
     */
    protected <T extends HttpRequestBase> T sign(T request, String key) {
        // Key "dir/a b" gives the path "/dir/a b", sent as "/dir/a%20b" plus the query.
        String path = "/" + key;
        request.setURI(URI.create(getBaseUrl() + requestParams.appendParams(path)));
        // Without an entity the Content-Type line of the signed string stays empty, but its
        // newline is still signed.
        String contentType = "";
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            if (entity != null && entity.getContentType() != null) {
                contentType = entity.getContentType().getValue();
            }
        }
        // One call gives both the header and the signed date, so the two always match.
        String date = CommonUtils.getGmtDate();
        request.setHeader("Date", date);
        if (accessId != null) {
            // The signed resource always starts with the bucket, because the bucket is in the URL
            // path.
            String resource = requestParams.appendParams(bucketName == null ? path : "/" + bucketName + path);
            request.setHeader("Authorization", HttpUtils.buildAuthorization(accessId, accessKey,
                    httpMethod.toString(), "", contentType, date, "", resource));
        }
        return request;
    }

    protected HttpResponse sendRequest() {
        validate();
        // Stops HttpClient from rewriting the path, such as "." segments in a key, so the path
        // sent stays the path that was signed.
        RequestConfig.Builder config = RequestConfig.custom().setNormalizeUri(false);
        if (timeout != null) {
            config.setConnectTimeout(timeout).setSocketTimeout(timeout);
        }
        // Only the schemes the endpoint needs: Android's own org.apache.http classes clash with
        // HttpClient's TLS socket factory, which the default set of schemes loads.
        RegistryBuilder<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory());
        if (endpoint.startsWith("https:")) {
            schemes.register("https", SSLConnectionSocketFactory.getSocketFactory());
        }
        // Each send builds its own client with a single-connection manager, and releaseRequest
        // closes both again.
        client = HttpClients.custom().setDefaultRequestConfig(config.build())
                .setConnectionManager(new BasicHttpClientConnectionManager(schemes.build())).build();
        try {
            response = client.execute(createRequest());
            int status = response.getStatusLine().getStatusCode();
            // Any status of 300 or more that reaches here counts as an error.
            if (status >= 300) {
                throw new ServiceException(readError(status));
            }
            // On success the response stays open, and the caller must call releaseRequest once it
            // has read it.
            return response;
        } catch (ServiceException e) {
            releaseRequest();
            throw e;
        } catch (Exception e) {
            releaseRequest();
            throw new ServiceException(e);
        }
    }

    /**
     * The service's Error answer; an answer without a body (HEAD) gets the code its status means.
     */
    private ErrorInfo readError(int status) throws Exception {
        HttpEntity entity = response.getEntity();
        // The body is read in full first, because an empty body has to be told apart before any
        // XML is parsed.
        byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
        if (body.length == 0) {
            // A 404 gives NO_SUCH_KEY, a 403 gives ACCESS_DENIED and a 500 gives "HTTP 500".
            String code = status == 404 ? ErrorCodes.NO_SUCH_KEY
                    : status == 403 ? ErrorCodes.ACCESS_DENIED : "HTTP " + status;
            return new ErrorInfo(code, response.getStatusLine().toString(), null, null);
        }
        Element error = HttpUtils.readXml(new ByteArrayInputStream(body));
        return new ErrorInfo(HttpUtils.text(error, "Code"), HttpUtils.text(error, "Message"),
                HttpUtils.text(error, "RequestId"), HttpUtils.text(error, "HostId"));
    }

    /**
     * Sends the request and returns the root of the XML answer, releasing the connection.
     */
    protected Element sendForXml() {
        try {
            // When sendRequest fails it has already released; the finally releases again, and this
            // second call does nothing.
            return HttpUtils.readXml(sendRequest().getEntity().getContent());
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new ServiceException(e);
        } finally {
            releaseRequest();
        }
    }

    /**
     * Can be called more than once: the fields are cleared, so a later call finds nothing to
     * close. The response is closed before the client.
     */
    protected void releaseRequest() {
        try {
            if (response != null) {
                response.close();
            }
            if (client != null) {
                client.close();
            }
        } catch (IOException e) {
            // the connection is dropped either way
        }
        // Cleared even when a close failed.
        response = null;
        client = null;
    }
}
