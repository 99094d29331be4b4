/*
 * Stand-in for the object-storage service that com.cloud.storage.StorageClient, the requests of
 * com.obvivia.request and the tasks of com.zalneren.task talk to: a small HTTP server on
 * 127.0.0.1 (JDK HttpServer) keeping buckets and objects in memory. Buckets are addressed in the
 * path (/bucket/key). A request signed "OSS id:signature" is checked against the server's access
 * keys: the signature is the Base64 HMAC-SHA1, under the id's key, of method, Content-MD5,
 * Content-Type, Date and the request's path with its query, each of the first four followed by a
 * newline. An unsigned request, or one from another id than the bucket's owner, gets what the
 * bucket's ACL grants everybody (public-read: read and list; public-read-write: write too).
 * Errors are answered as the service does: a status and <Error><Code>...</Code>...</Error>.
 * GET ?location answers the one local region of this server; buckets keep no lifecycle rules, so
 * DELETE ?lifecycle has nothing to remove.
 *
 * Start it (port, then the access keys as id:key):
 *   mvn -q compile exec:java -Dexec.mainClass=standin.StorageServer -Dexec.args="8088 myid:mykey"
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StorageServer {

    /** Where every bucket of this server lies (GET ?location). */
    static final String LOCATION = "oss-local";
    static final int DEFAULT_MAX_KEYS = 100;
    static final int MAX_KEYS = 1000;

    private static class Obj {
        byte[] data = new byte[0];
        String type = "application/octet-stream";
        Map<String, String> meta = new TreeMap<>();
        String etag;
        long modified;
    }

    private static class Upload {
        String key;
        String id;
        String type;
        Map<Integer, Obj> parts = new TreeMap<>();
    }

    private static class Bucket {
        String owner;
        String acl = "private";
        TreeMap<String, Obj> objects = new TreeMap<>();
        Map<String, Upload> uploads = new TreeMap<>();
    }

    /** An error answer. */
    private static class Fail extends Exception {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final Map<String, String> keys;
    private final Map<String, Bucket> buckets = new TreeMap<>();
    private final HttpServer server;

    private StorageServer(int port, Map<String, String> keys) throws IOException {
        this.keys = new HashMap<>(keys);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on 127.0.0.1:port (0: a free port) that accepts the given access keys
     * (id to key).
     */
    public static StorageServer start(int port, Map<String, String> keys) throws IOException {
        return new StorageServer(port, keys);
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> keys = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split(":", 2);
            keys.put(pair[0], pair[1]);
        }
        StorageServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088, keys);
        System.out.println("storage stand-in on http://127.0.0.1:" + s.getPort() + ", keys for " + keys.keySet());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String rawPath = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            String caller = caller(ex, rawPath + (rawQuery == null ? "" : "?" + rawQuery));
            Map<String, String> query = new HashMap<>();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            String path = decode(rawPath);
            int slash = path.indexOf('/', 1);
            String bucket = path.length() <= 1 ? null : path.substring(1, slash < 0 ? path.length() : slash);
            String key = slash < 0 ? "" : path.substring(slash + 1);
            if (bucket == null) {
                listBuckets(ex, caller);
            } else if (key.isEmpty()) {
                bucket(ex, bucket, query, body, caller);
            } else {
                object(ex, bucket, key, query, body, caller);
            }
        } catch (Fail f) {
            String xml = "<Error><Code>" + f.code + "</Code><Message>" + esc(f.getMessage())
                    + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId><HostId>"
                    + esc(String.valueOf(ex.getRequestHeaders().getFirst("Host"))) + "</HostId></Error>";
            send(ex, f.status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        }
        ex.close();
    }

    /** The signer's access id, or null for an unsigned request. */
    private String caller(HttpExchange ex, String resource) throws Fail {
        Headers h = ex.getRequestHeaders();
        String auth = h.getFirst("Authorization");
        if (auth == null) {
            return null;
        }
        int colon = auth.lastIndexOf(':');
        if (!auth.startsWith("OSS ") || colon < 4) {
            throw new Fail(400, "InvalidArgument", "Authorization is not OSS id:signature");
        }
        String id = auth.substring(4, colon);
        String key = keys.get(id);
        if (key == null) {
            throw new Fail(403, "InvalidAccessKeyId", "The access id " + id + " does not exist");
        }
        // The string signed here takes the whole raw query and leaves out the x-oss- headers. The
        // OSS service signs differently: it puts its canonical x-oss- headers before the resource,
        // and from the query it keeps only subresources such as acl, uploads, uploadId, partNumber
        // and response-*, not prefix or marker. A client that signs as the service does will fail
        // here on any request that has x-oss- headers or other query parameters.
        String toSign = ex.getRequestMethod() + "\n" + header(h, "Content-MD5") + "\n" + header(h, "Content-Type")
                + "\n" + header(h, "Date") + "\n" + resource;
        // The Date header goes into the signature but is never compared with the clock, so a
        // request of any age passes. The service instead answers RequestTimeTooSkewed when Date is
        // too far from its own time.
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
            if (!signature.equals(auth.substring(colon + 1))) {
                throw new Fail(403, "SignatureDoesNotMatch", "The signature does not match");
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    private static String header(Headers h, String name) {
        String value = h.getFirst(name);
        return value == null ? "" : value;
    }

    /** The bucket, if the caller may read (0), write (1) or own (2) it. */
    private Bucket bucket(String name, String caller, int right) throws Fail {
        Bucket b = buckets.get(name);
        if (b == null) {
            throw new Fail(404, "NoSuchBucket", "The bucket " + name + " does not exist");
        }
        if (b.owner.equals(caller) || right == 0 && !b.acl.equals("private")
                || right == 1 && b.acl.equals("public-read-write")) {
            return b;
        }
        throw new Fail(403, "AccessDenied", "Access to " + name + " denied");
    }

    private void listBuckets(HttpExchange ex, String caller) throws Fail, IOException {
        if (caller == null) {
            throw new Fail(403, "AccessDenied", "Listing buckets needs a signed request");
        }
        StringBuilder xml = new StringBuilder("<ListAllMyBucketsResult><Buckets>");
        for (Map.Entry<String, Bucket> e : buckets.entrySet()) {
            if (e.getValue().owner.equals(caller)) {
                xml.append("<Bucket><Name>").append(e.getKey()).append("</Name></Bucket>");
            }
        }
        sendXml(ex, xml.append("</Buckets></ListAllMyBucketsResult>"));
    }

    private void bucket(HttpExchange ex, String name, Map<String, String> q, byte[] body, String caller) throws Fail, IOException {
        String method = ex.getRequestMethod();
        String acl = ex.getRequestHeaders().getFirst("x-oss-acl");
        if (method.equals("PUT") && q.containsKey("acl")) {
            bucket(name, caller, 2).acl = checkAcl(acl);
            send(ex, 200, null, new byte[0]);
        } else if (method.equals("PUT")) {
            if (caller == null) {
                throw new Fail(403, "AccessDenied", "Creating a bucket needs a signed request");
            }
            if (buckets.containsKey(name)) {
                throw new Fail(409, "BucketAlreadyExists", "The bucket " + name + " already exists");
            }
            Bucket b = new Bucket();
            b.owner = caller;
            b.acl = acl == null ? "private" : checkAcl(acl);
            buckets.put(name, b);
            send(ex, 200, null, new byte[0]);
        } else if (method.equals("GET") && q.containsKey("acl")) {
            Bucket b = bucket(name, caller, 2);
            sendXml(ex, new StringBuilder("<AccessControlPolicy><Owner><ID>").append(b.owner)
                    .append("</ID></Owner><AccessControlList><Grant>").append(b.acl)
                    .append("</Grant></AccessControlList></AccessControlPolicy>"));
        } else if (method.equals("GET") && q.containsKey("location")) {
            bucket(name, caller, 2);
            sendXml(ex, new StringBuilder("<LocationConstraint>" + LOCATION + "</LocationConstraint>"));
        } else if (method.equals("GET") && q.containsKey("uploads")) {
            StringBuilder xml = new StringBuilder("<ListMultipartUploadsResult><Bucket>").append(name).append("</Bucket>");
            for (Upload u : bucket(name, caller, 2).uploads.values()) {
                xml.append("<Upload><Key>").append(esc(u.key)).append("</Key><UploadId>").append(u.id).append("</UploadId></Upload>");
            }
            sendXml(ex, xml.append("<IsTruncated>false</IsTruncated></ListMultipartUploadsResult>"));
        } else if (method.equals("GET")) {
            list(ex, name, bucket(name, caller, 0), q);
        } else if (method.equals("DELETE") && q.containsKey("lifecycle")) {
            bucket(name, caller, 2);
            send(ex, 204, null, new byte[0]);
        } else if (method.equals("DELETE")) {
            if (!bucket(name, caller, 2).objects.isEmpty()) {
                throw new Fail(409, "BucketNotEmpty", "The bucket " + name + " holds objects");
            }
            buckets.remove(name);
            send(ex, 204, null, new byte[0]);
        } else if (method.equals("POST") && q.containsKey("delete")) {
            Bucket b = bucket(name, caller, 1);
            StringBuilder xml = new StringBuilder("<DeleteResult>");
            for (String key : texts(body, "Key")) {
                b.objects.remove(key);
                xml.append("<Deleted><Key>").append(esc(key)).append("</Key></Deleted>");
            }
            sendXml(ex, xml.append("</DeleteResult>"));
        } else {
            throw new Fail(405, "MethodNotAllowed", method + " is not allowed on a bucket");
        }
    }

    private static String checkAcl(String acl) throws Fail {
        if (!Arrays.asList("private", "public-read", "public-read-write").contains(acl)) {
            throw new Fail(400, "InvalidArgument", "No such ACL: " + acl);
        }
        return acl;
    }

    /**
     * ListBucketResult: the keys after the marker that start with the prefix; with a delimiter,
     * the keys that hold it after the prefix are rolled up into one CommonPrefixes entry each.
     */
    private void list(HttpExchange ex, String name, Bucket b, Map<String, String> q) throws IOException {
        String prefix = q.getOrDefault("prefix", "");
        String marker = q.getOrDefault("marker", "");
        String delimiter = q.getOrDefault("delimiter", "");
        int max = Math.min(MAX_KEYS, q.containsKey("max-keys") ? Integer.parseInt(q.get("max-keys")) : DEFAULT_MAX_KEYS);
        StringBuilder contents = new StringBuilder();
        String last = null;
        String lastPrefix = null;
        int count = 0;
        boolean truncated = false;
        for (Map.Entry<String, Obj> e : b.objects.tailMap(marker, false).entrySet()) {
            String key = e.getKey();
            if (!key.startsWith(prefix)) {
                if (key.compareTo(prefix) > 0) {
                    break;
                }
                continue;
            }
            int d = delimiter.isEmpty() ? -1 : key.indexOf(delimiter, prefix.length());
            String common = d < 0 ? null : key.substring(0, d + delimiter.length());
            if (common != null && (common.equals(lastPrefix) || common.compareTo(marker) <= 0)) {
                continue;
            }
            if (count == max) {
                truncated = true;
                break;
            }
            count++;
            if (common != null) {
                contents.append("<CommonPrefixes><Prefix>").append(esc(common)).append("</Prefix></CommonPrefixes>");
                last = lastPrefix = common;
            } else {
                contents.append("<Contents><Key>").append(esc(key)).append("</Key></Contents>");
                last = key;
            }
        }
        StringBuilder xml = new StringBuilder("<ListBucketResult><Name>").append(name).append("</Name><Prefix>")
                .append(esc(prefix)).append("</Prefix><Marker>").append(esc(marker)).append("</Marker><MaxKeys>")
                .append(max).append("</MaxKeys><Delimiter>").append(esc(delimiter)).append("</Delimiter><IsTruncated>")
                .append(truncated).append("</IsTruncated>");
        if (truncated) {
            xml.append("<NextMarker>").append(esc(last)).append("</NextMarker>");
        }
        sendXml(ex, xml.append(contents).append("</ListBucketResult>"));
    }

    private void object(HttpExchange ex, String name, String key, Map<String, String> q, byte[] body, String caller)
            throws Fail, IOException {
        String method = ex.getRequestMethod();
        Headers h = ex.getRequestHeaders();
        if (method.equals("GET") || method.equals("HEAD")) {
            get(ex, name, key, bucket(name, caller, 0), q);
            return;
        }
        Bucket b = bucket(name, caller, 1);
        String copySource = h.getFirst("x-oss-copy-source");
        if (method.equals("PUT") && q.containsKey("uploadId")) {
            Upload u = upload(b, key, q.get("uploadId"));
            Obj part = store(new Obj(), body, null);
            u.parts.put(Integer.valueOf(q.get("partNumber")), part);
            ex.getResponseHeaders().set("ETag", part.etag);
            send(ex, 200, null, new byte[0]);
        } else if (method.equals("PUT") && copySource != null) {
            String source = decode(copySource);
            int slash = source.indexOf('/', 1);
            Obj from = slash < 0 ? null : bucket(source.substring(1, slash), caller, 0).objects.get(source.substring(slash + 1));
            if (from == null) {
                throw new Fail(404, "NoSuchKey", "The copy source " + source + " does not exist");
            }
            // The source's x-oss-meta- entries are always copied and x-oss-metadata-directive is
            // ignored. The service replaces the metadata with the request's own when that header
            // is REPLACE.
            Obj copy = new Obj();
            copy.meta.putAll(from.meta);
            store(copy, from.data, from.type);
            b.objects.put(key, copy);
            sendXml(ex, new StringBuilder("<CopyObjectResult><LastModified>").append(iso(copy.modified))
                    .append("</LastModified><ETag>").append(copy.etag).append("</ETag></CopyObjectResult>"));
        } else if (method.equals("PUT")) {
            Obj o = new Obj();
            metadata(o, h);
            // Content-MD5 counts only toward the signature; the body is not checked against it.
            // The service rejects a body whose MD5 does not match the header.
            b.objects.put(key, store(o, body, h.getFirst("Content-Type")));
            ex.getResponseHeaders().set("ETag", o.etag);
            send(ex, 200, null, new byte[0]);
        } else if (method.equals("POST") && q.containsKey("append")) {
            // The position query parameter is ignored, so any append lands at the current end. The
            // service answers 409 when position differs from the object's length, and sends back
            // x-oss-next-append-position, which is not set here.
            Obj o = b.objects.get(key);
            if (o == null) {
                o = new Obj();
                metadata(o, h);
                b.objects.put(key, store(o, body, h.getFirst("Content-Type")));
            } else {
                byte[] data = Arrays.copyOf(o.data, o.data.length + body.length);
                System.arraycopy(body, 0, data, o.data.length, body.length);
                store(o, data, null);
            }
            ex.getResponseHeaders().set("ETag", o.etag);
            send(ex, 200, null, new byte[0]);
        } else if (method.equals("POST") && q.containsKey("uploads")) {
            Upload u = new Upload();
            u.key = key;
            u.id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            u.type = h.getFirst("Content-Type");
            b.uploads.put(u.id, u);
            sendXml(ex, new StringBuilder("<InitiateMultipartUploadResult><Bucket>").append(name).append("</Bucket><Key>")
                    .append(esc(key)).append("</Key><UploadId>").append(u.id).append("</UploadId></InitiateMultipartUploadResult>"));
        } else if (method.equals("POST") && q.containsKey("uploadId")) {
            Upload u = upload(b, key, q.get("uploadId"));
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            List<String> numbers = texts(body, "PartNumber");
            List<String> etags = texts(body, "ETag");
            for (int i = 0; i < numbers.size(); i++) {
                Obj part = u.parts.get(Integer.valueOf(numbers.get(i)));
                if (part == null || !part.etag.equals(etags.get(i))) {
                    throw new Fail(400, "InvalidPart", "Part " + numbers.get(i) + " was not uploaded");
                }
                data.write(part.data);
            }
            // The ETag here is the MD5 of the joined data, the same as for a single PUT. On the
            // service, the ETag of an object built from parts is not the MD5 of its content.
            Obj o = store(new Obj(), data.toByteArray(), u.type);
            b.objects.put(key, o);
            b.uploads.remove(u.id);
            sendXml(ex, new StringBuilder("<CompleteMultipartUploadResult><Bucket>").append(name).append("</Bucket><Key>")
                    .append(esc(key)).append("</Key><ETag>").append(o.etag).append("</ETag></CompleteMultipartUploadResult>"));
        } else if (method.equals("DELETE") && q.containsKey("uploadId")) {
            b.uploads.remove(upload(b, key, q.get("uploadId")).id);
            send(ex, 204, null, new byte[0]);
        } else if (method.equals("DELETE")) {
            b.objects.remove(key);
            send(ex, 204, null, new byte[0]);
        } else {
            throw new Fail(405, "MethodNotAllowed", method + " is not allowed on an object");
        }
    }

    private static Upload upload(Bucket b, String key, String id) throws Fail {
        Upload u = b.uploads.get(id);
        if (u == null || !u.key.equals(key)) {
            throw new Fail(404, "NoSuchUpload", "No upload " + id + " for " + key);
        }
        return u;
    }

    private static void metadata(Obj o, Headers h) {
        for (Map.Entry<String, List<String>> e : h.entrySet()) {
            if (e.getKey().toLowerCase(Locale.US).startsWith("x-oss-meta-")) {
                o.meta.put(e.getKey().toLowerCase(Locale.US), e.getValue().get(0));
            }
        }
    }

    /** Sets the object's data (and type, unless null). */
    private static Obj store(Obj o, byte[] data, String type) {
        o.data = data;
        if (type != null) {
            o.type = type;
        }
        o.modified = System.currentTimeMillis();
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", x));
            }
            o.etag = hex.append('"').toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /**
     * An object (GET) or its headers (HEAD), with a Range, If-Match / If-None-Match and
     * response-* overrides; asked with x-oss-file-group, its index (FileGroup) instead.
     */
    private void get(HttpExchange ex, String name, String key, Bucket b, Map<String, String> q) throws Fail, IOException {
        Obj o = b.objects.get(key);
        if (o == null) {
            throw new Fail(404, "NoSuchKey", "The object " + key + " does not exist");
        }
        Headers h = ex.getRequestHeaders();
        if (h.containsKey("x-oss-file-group")) {
            sendXml(ex, new StringBuilder("<FileGroup><Bucket>").append(name).append("</Bucket><Key>").append(esc(key))
                    .append("</Key></FileGroup>"));
            return;
        }
        // Only If-Match and If-None-Match are checked here. If-Modified-Since and
        // If-Unmodified-Since, which the service honours, have no effect, so such a request always
        // gets the full object.
        if (h.containsKey("If-Match") && !h.getFirst("If-Match").equals(o.etag)) {
            throw new Fail(412, "PreconditionFailed", "The ETag does not match");
        }
        Headers out = ex.getResponseHeaders();
        out.set("ETag", o.etag);
        out.set("Last-Modified", http(o.modified));
        o.meta.forEach(out::set);
        if (o.etag.equals(h.getFirst("If-None-Match"))) {
            send(ex, 304, null, new byte[0]);
            return;
        }
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (e.getKey().startsWith("response-")) {
                out.set(e.getKey().substring("response-".length()), e.getValue());
            }
        }
        byte[] data = o.data;
        int status = 200;
        String range = h.getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ends = range.substring(6).split("-", -1);
            int first = Integer.parseInt(ends[0]);
            int last = ends[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(ends[1]));
            if (first <= last) {
                out.set("Content-Range", "bytes " + first + "-" + last + "/" + data.length);
                data = Arrays.copyOfRange(data, first, last + 1);
                status = 206;
            }
        }
        if (!out.containsKey("Content-Type")) {
            out.set("Content-Type", o.type);
        }
        send(ex, status, null, data);
    }

    private static void sendXml(HttpExchange ex, StringBuilder xml) throws IOException {
        send(ex, 200, "application/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        boolean noBody = ex.getRequestMethod().equals("HEAD") || body.length == 0;
        ex.sendResponseHeaders(status, noBody ? -1 : body.length);
        if (!noBody) {
            ex.getResponseBody().write(body);
        }
    }

    private static List<String> texts(byte[] xml, String tag) throws Fail {
        List<String> texts = new ArrayList<>();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml)).getDocumentElement();
            NodeList nodes = root.getElementsByTagName(tag);
            for (int i = 0; i < nodes.getLength(); i++) {
                texts.add(nodes.item(i).getTextContent());
            }
        } catch (Exception e) {
            throw new Fail(400, "MalformedXML", "The request body is not the XML expected");
        }
        return texts;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String iso(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(time));
    }

    private static String http(long time) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(time));
    }
}
