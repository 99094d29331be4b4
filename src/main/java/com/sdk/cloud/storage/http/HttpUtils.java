package com.sdk.cloud.storage.http;

import android.os.Handler;
import android.os.Message;

import com.cloud.storage.ServiceException;
import com.sdk.cloud.storage.model.ObjectMetadata;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.Header;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.w3c.dom.Element;

/**
 * Static helpers for signing, reading answers and writing downloads.
 */
public class HttpUtils {

    /** The message writeToFile sends when the whole file is written (arg1: its length). */
    public static final int MSG_DOWNLOADED = 1200;
    /** The message sent when a download fails. */
    public static final int MSG_DOWNLOAD_FAILED = 1300;

    /**
     * The Authorization header of a signed request: "OSS accessId:signature", the signature being
     * the Base64 HMAC-SHA1, under accessKey, of method, Content-MD5, Content-Type, date, the
     * canonical x-oss- headers and the resource, each of the first four ending in a newline.
     */
    public static String buildAuthorization(String accessId, String accessKey, String method,
            String contentMd5, String contentType, String date, String ossHeaders, String resource) {
        // A GET with no MD5 and no type signs "GET\n\n\n" + date + "\n" + headers + "/bucket/key".
        String toSign = method + "\n" + contentMd5 + "\n" + contentType + "\n" + date + "\n"
                + ossHeaders + resource;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(accessKey.getBytes("UTF-8"), "HmacSHA1"));
            byte[] signature = mac.doFinal(toSign.getBytes("UTF-8"));
            return "OSS " + accessId + ":" + java.util.Base64.getEncoder().encodeToString(signature);
        } catch (Exception e) {
            // Any failure, a null accessKey among them, comes out as a ServiceException.
            throw new ServiceException("can't sign the request", e);
        }
    }

    /**
     * Sets the header unless value is null.
     */
    public static void addHeader(HttpMessage request, String name, String value) {
        if (value != null) {
            request.setHeader(name, value);
        }
    }

    /**
     * The response's headers under their lower-case names.
     */
    public static ObjectMetadata parseMetadata(HttpResponse response) {
        Map<String, String> headers = new HashMap<String, String>();
        for (Header header : response.getAllHeaders()) {
            // Locale.US keeps the lower-casing the same on every device locale. When a name
            // repeats, the last header wins.
            headers.put(header.getName().toLowerCase(Locale.US), header.getValue());
        }
        return new ObjectMetadata(headers);
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * Writes the content to the file, then tells the handler MSG_DOWNLOADED, or
     * MSG_DOWNLOAD_FAILED when fewer bytes came than the declared length (-1: unknown).
     */
    public static void writeToFile(InputStream content, String path, long length, Handler handler)
            throws IOException {
        // The file is created or truncated before anything is read. If the copy fails, a partial
        // file stays behind and no message is sent.
        OutputStream out = new FileOutputStream(path);
        long written;
        try {
            written = copy(content, out);
        } finally {
            out.close();
            content.close();
        }
        Message msg = new Message();
        // A declared length of 100 with 80 bytes written gives MSG_DOWNLOAD_FAILED; a length of -1
        // always gives MSG_DOWNLOADED.
        msg.what = length >= 0 && written != length ? MSG_DOWNLOAD_FAILED : MSG_DOWNLOADED;
        msg.arg1 = (int) written;
        handler.sendMessage(msg);
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        for (int n; (n = in.read(buffer)) != -1; total += n) {
            out.write(buffer, 0, n);
        }
        return total;
    }

    /**
     * The root element of the XML the service answered.
     */
    public static Element readXml(InputStream in) throws Exception {
        // The factory is not namespace-aware, so tag lookups match the literal element names.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }

    /**
     * The text of the first element named tag below parent, or null when there is none.
     */
    public static String text(Element parent, String tag) {
        org.w3c.dom.NodeList nodes = parent.getElementsByTagName(tag);
        // Searches all descendants in document order, and the text includes nested elements' text.
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    /**
     * The text with XML's special characters escaped, for a request body.
     */
    public static String escape(String text) {
        // "&" is replaced first, so the entities added afterwards are not escaped a second time.
        // Quotes stay as they are.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
