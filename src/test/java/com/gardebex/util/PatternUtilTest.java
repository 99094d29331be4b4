/*
 * Tests how PatternUtil matches URLs against stored regex patterns, how it fills templates, and
 * how it downloads the pattern list from a PatternServer named by the vsea.pattern.server system
 * property. Patterns are written straight into preferences by store, so the test can see whether a
 * later update overwrites them or leaves them in place.
 */
package com.gardebex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PatternServer;

@RunWith(RobolectricTestRunner.class)
public class PatternUtilTest {

    /**
     * Writes the pairs as url0/tpl0, url1/tpl1 and so on into the "pattern" preferences, together
     * with their count. An odd last argument is dropped by the integer division, so store("a",
     * "b", "c") stores a count of 1.
     */
    private static void store(String... urlAndTemplate) {
        PrefsHelper.open("pattern");
        PrefsHelper.putInt("pattern_count", urlAndTemplate.length / 2);
        for (int i = 0; i < urlAndTemplate.length / 2; i++) {
            PrefsHelper.putString("url" + i, urlAndTemplate[2 * i]);
            PrefsHelper.putString("tpl" + i, urlAndTemplate[2 * i + 1]);
        }
        PrefsHelper.commit();
    }

    @Test
    public void matchTemplateGivesTheFirstMatchingPatternsTemplate() {
        assertNull(PatternUtil.matchTemplate("http://v.example.com/1")); // nothing stored
        store("v\\.example\\.com/", "first", "example", "second");
        // Matching ignores case here. The first stored pattern wins even though "example" also
        // matches this URL.
        assertEquals("first", PatternUtil.matchTemplate("http://V.EXAMPLE.com/1"));
        assertEquals("second", PatternUtil.matchTemplate("http://www.example.org/"));
        assertNull(PatternUtil.matchTemplate("http://other.test/"));
    }

    @Test
    public void fillTemplateReplacesTheFirstOfEachPlaceholder() {
        // The arguments are template, URL, then code. Only the first {src_code} and the first
        // {src_url} are replaced, so the second {src_url} is left as it is.
        assertEquals("http://p/?c=http%3A%2F%2Fa&u=http://a&x={src_url}",
                PatternUtil.fillTemplate("http://p/?c={src_code}&u={src_url}&x={src_url}",
                        "http://a", "http%3A%2F%2Fa"));
    }

    @Test
    public void patternsAreDownloadedAgainOnlyWhenTheServerVersionChanges() throws Exception {
        File data = File.createTempFile("patterns", ".json");
        Files.write(data.toPath(), "[{\"url\": \"a\", \"tpl\": \"A\"}]".getBytes("UTF-8"));
        HttpServer server = PatternServer.start(0, data);
        // PatternUtil takes its server address from this property. The finally block clears the
        // property and stops the server so that later tests cannot reach it.
        System.setProperty("vsea.pattern.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            assertTrue(PatternUtil.updatePatterns());
            assertEquals("A", PatternUtil.matchTemplate("a"));
            // This overwrites the downloaded entry locally, so the next update shows whether the
            // list was fetched again.
            store("a", "changed here");
            assertTrue(PatternUtil.updatePatterns()); // same version: the list is not fetched
            assertEquals("changed here", PatternUtil.matchTemplate("a"));
            // The rewritten file is expected to make the server report a new version. "a" now sits
            // second, with template A2, and still matches.
            Files.write(data.toPath(), "[{\"url\": \"b\", \"tpl\": \"B\"}, {\"url\": \"a\", \"tpl\": \"A2\"}]".getBytes("UTF-8"));
            assertTrue(PatternUtil.updatePatterns());
            assertEquals("A2", PatternUtil.matchTemplate("a"));
            // After a successful download, the stored version equals the one the server reports.
            assertEquals(PatternUtil.getLocalVersion(), PatternUtil.fetchServerVersion());
            // An entry without "tpl" makes the update fail.
            Files.write(data.toPath(), "[{\"url\": \"c\"}]".getBytes("UTF-8")); // no template
            assertFalse(PatternUtil.updatePatterns());
            assertFalse(PatternUtil.updatePatterns()); // no version was kept: the list is read again
            assertEquals("A2", PatternUtil.matchTemplate("a")); // the old count and entries stay
        } finally {
            server.stop(0);
            System.clearProperty("vsea.pattern.server");
        }
    }
}
