/*
 * createRequest builds the GET from the bucket, the key and the optional settings held in fields,
 * so those setters only matter if they are called before the request is built. Both send paths
 * parse the response metadata first and read the body after it. The six response-header setters
 * pass their value to requestParams and also keep it in a field, and the matching getter returns
 * that field.
 */
package com.obvivia.request;

import android.os.Handler;
import android.os.Message;

import com.cloud.storage.ServiceException;
import com.sdk.cloud.storage.http.HttpMethod;
import com.sdk.cloud.storage.http.HttpUtils;
import com.sdk.cloud.storage.model.ByteRange;
import com.sdk.cloud.storage.model.ObjectMeta;
import com.sdk.cloud.util.CommonUtils;
import com.sdk.cloud.util.CompressUtils;
import com.sdk.cloud.util.CryptoAlgorithm;
import com.sdk.cloud.util.CryptoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Downloads one object in one of two ways. downloadTo writes it to a file and reports through a
 * Handler. fetch loads it into memory, with optional decryption and unzipping.
 */
public class DownloadObjectRequest extends OssRequest {
    private String objectKey;                    //object

    /**
     * Conditional values. Both dates go through CommonUtils.formatDate, and all four are added as
     * request headers in createRequest.
     */
    private Date ifModifiedSince;
    private Date ifUnmodifiedSince;
    private String ifMatch;
    private String ifNoneMatch;
    /**
     * Null means no Range header; otherwise the header is "bytes=" followed by range.toString().
     */
    private ByteRange range;
    /**
     * Used only by fetch, and only when the object's x-oss-meta-encrypt metadata is non-empty.
     */
    private byte[] decryptKey;

    public DownloadObjectRequest(String bucketName, String objectKey) {
        super(HttpMethod.GET, bucketName);

        this.objectKey = objectKey;
    }

    @Override
    protected void validate() {


        // Both values are part of the URI and the signed resource, so an empty one is rejected up
        // front.
        if(CommonUtils.isEmpty(bucketName) ||  CommonUtils.isEmpty(objectKey)){
            throw new IllegalArgumentException("bucketName or objectKey not properly set");
        }

    }

    public void setRange(ByteRange range) {
        this.range = range;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * Send failures are not thrown. Instead the handler receives a message with what set to 1300,
     * and nothing is written. Errors raised while writing the file send the handler 1300 as well;
     * the request is released either way.
     */
    public void downloadTo(String filePath,final Handler handler){

        // Stays null when sendRequest throws. The handler then gets the failure message and the
        // block below is skipped.
        HttpResponse response = null;
        try {
            response = sendRequest();
        } catch(Exception e) {
            Message msg=new Message();
            // This is the same failure code the catch blocks below send, so the handler cannot
            // tell a send failure from a write failure by what alone.
            msg.what = HttpUtils.MSG_DOWNLOAD_FAILED;
            handler.sendMessage(msg);
        }

        if (response != null) {
            ObjectMeta object = new ObjectMeta(bucketName, objectKey);

            try {
                // Metadata is parsed from the response headers before the body stream is opened.
                object.setMetadata(HttpUtils.parseMetadata(response));
                InputStream content = response.getEntity().getContent();
                // HttpEntity reports a negative length when the server gives none. That value goes
                // to writeToFile unchanged, together with the handler.
                long contentLength =response.getEntity().getContentLength();
                HttpUtils.writeToFile(content,filePath,contentLength,handler);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(HttpUtils.MSG_DOWNLOAD_FAILED);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(HttpUtils.MSG_DOWNLOAD_FAILED);
            } catch (Exception e) {
                handler.sendEmptyMessage(HttpUtils.MSG_DOWNLOAD_FAILED);
            } finally {
                // Runs after a completed write or any caught failure, once a response was
                // received.
                releaseRequest();
            }
        }
    }

    public void setIfModifiedSince(Date ifModifiedSince) {
        this.ifModifiedSince = ifModifiedSince;
    }

    public void setDecryptKey(byte[] decryptKey) {
        this.decryptKey = decryptKey;
    }

    public String getIfNoneMatch() {
        return ifNoneMatch;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public void setIfUnmodifiedSince(Date ifUnmodifiedSince) {
        this.ifUnmodifiedSince = ifUnmodifiedSince;
    }

    @Override
    protected HttpUriRequest createRequest() {
        //创建需要请求的URI和头
        String requestUri = getBaseUrl()  + requestParams.appendParams("/" + objectKey);
        // The URI path holds only the key, while the signed resource adds the bucket. For bucket
        // "docs" and key "x/y.txt" these are "/x/y.txt" and "/docs/x/y.txt", each passed through
        // appendParams.
        HttpGet httpGet = new HttpGet(requestUri);
        String canonicalizedResource = requestParams.appendParams("/" + bucketName + '/'
                + objectKey);
        // One date string serves both the signature and the Date header, so they cannot differ.
        String date = CommonUtils.getGmtDate();
        httpGet.setHeader("Authorization", HttpUtils.buildAuthorization(accessId, accessKey,
                httpMethod.toString(), "", "", date, "", canonicalizedResource));
        httpGet.setHeader("Date", date);

        //设置范围
        if(range !=null){
            // For instance, a range whose toString gives "0-99" yields the header "bytes=0-99".
            HttpUtils.addHeader(httpGet, "Range", "bytes=" + range.toString());
        }

        // All four conditional headers go through addHeader even when they are unset, so addHeader
        // decides what happens to a null value. The two dates are formatted by
        // CommonUtils.formatDate first.
        HttpUtils.addHeader(httpGet, "If-Modified-Since", CommonUtils.formatDate(ifModifiedSince));
        HttpUtils.addHeader(httpGet, "If-Unmodified-Since", CommonUtils.formatDate(ifUnmodifiedSince));
        HttpUtils.addHeader(httpGet, "If-Match", ifMatch);
        HttpUtils.addHeader(httpGet, "If-None-Match", ifNoneMatch);

        return httpGet;
    }

    public void setIfMatch(String ifMatch) {
        this.ifMatch = ifMatch;
    }


    public String getObjectKey() {
        return objectKey;
    }

    /**
     * 设置若对象的Etag没匹配指定值则返回该对象。
     *
     * @param ifNoneMatch 要比较的Etag值
     */
    public void setIfNoneMatch(String ifNoneMatch) {
        this.ifNoneMatch = ifNoneMatch;
    }

    /**
     * 获取文件下载范围。
     *
     * @return 文件下载范围
     */
    public ByteRange getRange() {
        return range;
    }

    private String cacheControl = null;
    private String contentDisposition = null;
    private String contentEncoding = null;
    private String contentLanguage = null;
    private String expires = null;
    private String contentType = null;

    /**
     * 设置response返回头中Cache-Control所指定的值。
     *
     * @param cacheControl 要设置的 Cache-Control 的值
     */
    public void setCacheControl(String cacheControl) {
        // Every response-header setter follows this pattern: requestParams takes the value for the
        // request, and the field keeps it for the getter.
        requestParams.setResponseCacheControl(cacheControl);
        this.cacheControl = cacheControl;
    }

    /**
     * 获取文件请求中携带的检查参数值。表示仅当文件在此之后有被修改的时候才返回。
     *
     * @return 文件请求中携带的检查参数值
     */
    public Date getIfModifiedSince() {
        return ifModifiedSince;
    }

    /**
     * 设置response返回头中Content-Disposition所指定的值。
     *
     * @param contentDisposition 要设置的 Content-Disposition 的值
     */
    public void setContentDisposition(String contentDisposition) {
        requestParams.setResponseContentDisposition(contentDisposition);
        this.contentDisposition = contentDisposition;
    }

    /**
     * 获取文件请求中携带的检查参数值。表示仅当文件在此之后未被修改的时候才返回。
     *
     * @return 文件请求中携带的检查参数值
     */
    public Date getIfUnmodifiedSince() {
        return ifUnmodifiedSince;
    }

    /**
     * 设置response返回头中Content-Encoding所指定的值。
     *
     * @param contentEncoding 要设置的 Content-Encoding 的值
     */
    public void setContentEncoding(String contentEncoding) {
        requestParams.setResponseContentEncoding(contentEncoding);
        this.contentEncoding = contentEncoding;
    }

    /**
     * 获取文件请求中携带的检查参数值。表示仅当ETag与之相匹配才返回，否则返回412(PreconditionFailed)。
     *
     * @return 文件请求中携带的检查参数值
     */
    public String getIfMatch() {
        return ifMatch;
    }

    /**
     * 设置response返回头中Content-Language所指定的值。
     *
     * @param contentLanguage 要设置的 Content-Language 的值
     */
    public void setContentLanguage(String contentLanguage) {
        requestParams.setResponseContentLanguage(contentLanguage);
        this.contentLanguage = contentLanguage;
    }

    /**
     * 设置response返回头中Expires所指定的值。
     *
     * @param expires 要设置的 Expires 的值
     */
    public void setExpires(String expires) {
        requestParams.setResponseExpires(expires);
        this.expires = expires;
    }

    /**
     * 获取response返回头中Cache-Control值。
     *
     * @return Cache-Control值
     */
    public String getCacheControl() {
        return cacheControl;
    }

    /**
     * 设置response返回头中Content-Type所指定的值。
     *
     * @param contentType 要设置的 Content-Type 的值
     */
    public void setContentType(String contentType) {
        requestParams.setResponseContentType(contentType);
        this.contentType = contentType;
    }

    /**
     * 获取response返回头中Content-Disposition的值。
     *
     * @return Content-Disposition的值
     */
    public String getContentDisposition() {
        return contentDisposition;
    }

    /**
     * 获取response返回头中Content-Encoding的值。
     *
     * @return Content-Encoding的值
     */
    public String getContentEncoding() {
        return contentEncoding;
    }

    /**
     * 获取response返回头中Content-Language的值。
     *
     * @return Content-Language的值
     */
    public String getContentLanguage() {
        return contentLanguage;
    }

    /**
     * 获取response返回头中Expires的值。
     *
     * @return Expires的值
     */
    public String getExpires() {
        return expires;
    }

    /**
     * 获取response返回头中Content-Type的值。
     *
     * @return Content-Type的值
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Reads the whole body into one array, then decrypts and unzips it according to the object's
     * metadata before storing it in the returned ObjectMeta.
     */
    public ObjectMeta fetch() {
        // sendRequest runs outside the try, so an exception from it reaches the caller unwrapped.
        HttpResponse response = sendRequest();
        ObjectMeta object = new ObjectMeta(bucketName, objectKey);

        try {
            object.setMetadata(HttpUtils.parseMetadata(response));

            InputStream content = response.getEntity().getContent();


            byte[] bytes = HttpUtils.readBytes(content);
            //解密
            String encrypt =  object.getMetadata().getHeaders().get("x-oss-meta-encrypt");
            if(!CommonUtils.isEmpty(encrypt)){
                // The catch below also catches this exception, so it reaches the caller wrapped in
                // ServiceException.
                if(CommonUtils.isEmpty(new String(decryptKey))){
                    throw new IllegalArgumentException("decrypt should not be null");
                }
                // CryptoAlgorithm.valueOf needs the header value to match a constant name exactly,
                // case included. Any other value throws IllegalArgumentException, which is wrapped
                // below as well.
                bytes = CryptoUtils.decrypt(bytes,decryptKey, CryptoAlgorithm.valueOf(encrypt));
            }

            //解压
            String compress = object.getMetadata().getHeaders().get("x-oss-meta-compress");
            // Only the exact value "zip" triggers unzipping; "ZIP" or any other value leaves the
            // bytes as they are.
            if(!CommonUtils.isEmpty(compress) && compress.equals("zip")){
                bytes = CompressUtils.unzip(bytes);
            }

            object.setContent(bytes);
        } catch (Exception e) {
            // Every exception from parsing, reading, decrypting or unzipping leaves as
            // ServiceException, and releaseRequest then runs in finally.
            throw new ServiceException(e);
        } finally {
            releaseRequest();
        }

        return object;
    }

    public byte[] getDecryptKey() {
        return decryptKey;
    }
}
