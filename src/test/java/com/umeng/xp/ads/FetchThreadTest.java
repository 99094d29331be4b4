/*
 * Runs AdDataService and FetchThread against a local HTTP server that serves a fixed ad list from
 * a temporary file, and passes the server's address to XpConfig through a system property. Results
 * come through a DataCallback that appends each status and ad list as a pair to results. Most
 * tests call FetchThread.run directly on the test thread, while service.fetch delivers its results
 * later, which awaitResults polls for. The tests check which preference keys the cache fills, how
 * long cached lists are kept and served, and which response fields are copied into the service and
 * into XpConfig's static settings.
 */
package com.umeng.xp.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.umeng.xp.config.XpConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class FetchThreadTest {

    /**
     * The image and config URLs are compared only as strings, and the other fields are the values
     * the settings test expects to find copied into the service and XpConfig.
     */
    private static final String AD_LIST = "{\"close\":1,\"close_link_js\":1,\"version\":\"2.1\","
            + "\"full_config\":3,\"cache_expires\":600,\"sid\":\"s1\",\"timeout\":10,\"cycle\":30,"
            + "\"config_host\":\"http://127.0.0.1:1/cfg\","
            + "\"ads\":[{\"image_url\":\"http://127.0.0.1:1/a.png\"},{\"image_url\":\"http://127.0.0.1:1/b.png\"}]}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List results = new ArrayList(); // [status, ads] pairs from the callback
    private final DataCallback callback = new DataCallback() {
        public void onDataLoaded(int from, List ads) {
            results.add(from);
            results.add(ads);
        }
    };

    @Before
    public void startAdServer() throws Exception {
        File file = tmp.newFile("ads.json");
        Files.write(file.toPath(), AD_LIST.getBytes("UTF-8"));
        // Port 0 lets the system choose a free port, which is then read back from the server
        // address to build the property.
        server = AdServer.start(0, file);
        System.setProperty(XpConfig.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty(XpConfig.SERVER_PROPERTY);
        // XpConfig's fields are static, so values written by a fetch or a test would carry into
        // the next test without this reset.
        XpConfig.closeLinkJs = false;
        XpConfig.requestTimeoutMs = 10000;
        XpConfig.requestTimeoutLocked = false;
    }

    private SharedPreferences prefs(AdDataService service) {
        return context.getSharedPreferences(service.prefsName, Context.MODE_PRIVATE);
    }

    private void awaitResults(int count) throws InterruptedException {
        // Polls up to 1000 times with a 10 ms sleep, about 10 s in all, and idles the main looper
        // each round so callbacks posted there run; each result adds two entries.
        for (int i = 0; i < 1000 && results.size() < count * 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count * 2, results.size());
    }

    /** The README's example: fetch from the ad server and iterate the ads. */
    @Test
    public void networkFetchFillsTheCacheOnlyWithoutACallback() throws Exception {
        AdDataService service = new AdDataService(context);
        service.fetch(callback, DataCallback.FROM_NET);
        awaitResults(1);
        assertEquals(1, results.get(0));
        AdIterator it = new AdIterator((List) results.get(1));
        List urls = new ArrayList();
        while (it.hasNext()) {
            urls.add(it.nextAd().imageUrl);
        }
        assertEquals("[http://127.0.0.1:1/a.png, http://127.0.0.1:1/b.png]", urls.toString());
        // A fetch that delivers to a callback leaves both cache keys unset; only a run without a
        // callback stores the list.
        assertTrue(prefs(service).getAll().keySet().toString(), !prefs(service).contains(service.noSidCacheKey)
                && !prefs(service).contains(service.sidCacheKey));

        // A fresh service has no session yet, so the list is stored under the no-sid key together
        // with its save time.
        new FetchThread(new AdDataService(context), null, DataCallback.FROM_NET, null).run();
        assertTrue(prefs(service).getString(service.noSidCacheKey, "").contains("b.png"));
        assertTrue(prefs(service).getLong(service.cacheTimeKey, 0) > 0);
        new FetchThread(service, null, DataCallback.FROM_NET, null).run(); // the service has a sid now
        assertTrue(prefs(service).getString(service.sidCacheKey, "").contains("b.png"));
    }

    @Test
    public void cacheServesEachEntryOnce() throws Exception {
        new FetchThread(new AdDataService(context), null, DataCallback.FROM_NET, null).run();
        // With the server stopped, the following runs can only read from the cache.
        server.stop(0);
        AdDataService service = new AdDataService(context);
        new FetchThread(service, callback, DataCallback.FROM_CACHE, null).run();
        // Clearing the session makes the second read look under the no-sid key again, and because
        // the first read already used that entry, it reports status 0 with a null list.
        service.session = null;
        new FetchThread(service, callback, DataCallback.FROM_CACHE, null).run();
        awaitResults(2);
        assertEquals(1, results.get(0));
        assertEquals(2, ((List) results.get(1)).size());
        assertEquals(0, results.get(2));
        assertNull(results.get(3));
    }

    @Test
    public void cacheOlderThan47HoursIsCleared() throws Exception {
        AdDataService service = new AdDataService(context);
        // A cache saved 46 hours ago is still served, but one saved 48 hours ago is past the
        // limit, so the second read clears the time key and both list keys and reports status 0.
        long hour = 3600 * 1000L;
        prefs(service).edit().putLong(service.cacheTimeKey, System.currentTimeMillis() - 46 * hour)
                .putString(service.noSidCacheKey, AD_LIST).commit();
        new FetchThread(service, callback, DataCallback.FROM_CACHE, null).run();
        service.session = null;
        prefs(service).edit().putLong(service.cacheTimeKey, System.currentTimeMillis() - 48 * hour)
                .putString(service.noSidCacheKey, AD_LIST).putString(service.sidCacheKey, AD_LIST).commit();
        new FetchThread(service, callback, DataCallback.FROM_CACHE, null).run();
        awaitResults(2);
        assertEquals(1, results.get(0));
        assertEquals(0, results.get(2));
        assertTrue(prefs(service).getAll().toString(), !prefs(service).contains(service.noSidCacheKey)
                && !prefs(service).contains(service.sidCacheKey) && !prefs(service).contains(service.cacheTimeKey));
    }

    @Test
    public void responseSettingsReachTheOwnerAndXpConfigUnlessLocked() throws Exception {
        // Preset to 5000 so that ending at 10000 shows the response's timeout of 10 was applied,
        // in milliseconds.
        XpConfig.requestTimeoutMs = 5000;
        AdDataService service = new AdDataService(context);
        new FetchThread(service, null, DataCallback.FROM_NET, null).run();
        assertTrue(service.closed);
        assertTrue(XpConfig.closeLinkJs);
        assertEquals("2.1", service.version);
        assertEquals(3, service.fullConfig);
        assertEquals(600, service.cacheExpires);
        assertEquals("s1", service.session);
        assertEquals(10000, XpConfig.requestTimeoutMs);
        // The cycle value lands in preferences under cycleKey rather than in a service field.
        assertEquals(30, prefs(service).getInt(service.cycleKey, 0));
        assertEquals("http://127.0.0.1:1/cfg", service.configHost);
        // requestTimes holds two positive timestamps, the second no earlier than the first.
        assertTrue(service.requestTimes[1] >= service.requestTimes[0] && service.requestTimes[0] > 0);

        XpConfig.requestTimeoutMs = 5000;
        XpConfig.requestTimeoutLocked = true;
        AdDataService locked = new AdDataService(context);
        // With every lock set, the matching response field is ignored: closed stays false,
        // fullConfig keeps 7 and the timeout keeps 5000, while the unlocked session is still
        // copied.
        locked.closeLocked = true;
        locked.fullConfigLocked = true;
        locked.fullConfig = 7;
        new FetchThread(locked, null, DataCallback.FROM_NET, null).run();
        assertFalse(locked.closed);
        assertEquals(7, locked.fullConfig);
        assertEquals(5000, XpConfig.requestTimeoutMs);
        assertEquals("s1", locked.session);
    }
}
