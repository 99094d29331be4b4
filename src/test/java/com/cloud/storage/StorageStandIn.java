package com.cloud.storage;

import com.cloud.storage.client.model.BucketAcl;
import com.cloud.storage.client.model.ObjectEntry;
import com.obvivia.request.CreateBucketRequest;
import com.obvivia.request.OssRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.rules.ExternalResource;

import standin.StorageServer;

/**
 * Starts the storage stand-in on a free port for each test, points the storage.endpoint setting
 * at it and hands out a client with its access key (id "id", key "key").
 */
public class StorageStandIn extends ExternalResource {

    private StorageServer server;
    public StorageClient client;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port. The single id/key pair is the one that the
        // client below and signed() both use.
        server = StorageServer.start(0, Collections.singletonMap("id", "key"));
        System.setProperty("storage.endpoint", endpoint());
        client = new StorageClient();
        client.setAccessId("id");
        client.setAccessKey("key");
    }

    @Override
    protected void after() {
        server.stop();
        // Cleared so that a later test never reads the endpoint of this stopped server.
        System.clearProperty("storage.endpoint");
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /**
     * Gives a request built outside the client the same credentials as the client, and returns it
     * for chaining.
     */
    public <T extends OssRequest> T signed(T request) {
        request.setAccessId("id");
        request.setAccessKey("key");
        return request;
    }

    /** Creates a bucket with the ACL given (null: private) and the objects named, each holding its name. */
    public void bucket(String name, BucketAcl acl, String... keys) {
        if (!signed(new CreateBucketRequest(name)).isSuccess()) {
            throw new AssertionError("bucket " + name + " not created");
        }
        if (acl != null) {
            client.setBucketAcl(name, acl);
        }
        for (String key : keys) {
            client.uploadObject(name, key, key.getBytes());
        }
    }

    /**
     * The entries come as a raw list, so each one must be an ObjectEntry or the cast fails. Order
     * is kept.
     */
    public static List<String> keys(List entries) {
        List<String> keys = new ArrayList<String>();
        for (Object entry : entries) {
            keys.add(((ObjectEntry) entry).getKey());
        }
        return keys;
    }
}
