/*
 * Checks how AdImageCallback handles the data it receives: given a status and a list, it loads the
 * ad's image into an ImageView and reports the outcome to an AdLoadListener, whose three methods
 * here append a text record to calls. load builds an Ad from an image URL and waits until a call
 * is recorded. Images are read from file URIs under a temporary folder, so whether a load succeeds
 * or fails depends only on whether that file exists.
 */
package com.umeng.xp.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.umeng.xp.Ad;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdImageCallbackTest {

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final ImageView imageView = new ImageView(context);
    private final List calls = new ArrayList();
    private final AdLoadListener listener = new AdLoadListener() {
        public void onLoaded(List list) {
            calls.add("loaded " + list);
        }

        public void onEmpty(int errCode) {
            calls.add("empty " + errCode);
        }

        public void onLoadFailed(ImageView view) {
            // Records whether the failed view is the same ImageView that was handed to the
            // callback.
            calls.add("failed " + (view == imageView));
        }
    };

    private void load(String imageUrl, int status, List list) throws Exception {
        Ad ad = new Ad(new JSONObject().put("image_url", imageUrl));
        new AdImageCallback(listener, ad, context, imageView).onDataLoaded(status, list);
        // Polls up to 500 times at 10 ms each, idling the main looper so posted work runs, and
        // stops as soon as a call is recorded.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void imageShownThenListHandedOn() throws Exception {
        File png = tmp.newFile("ad.png");
        Files.write(png.toPath(), Base64.getDecoder().decode(PNG));
        // Starting invisible is what shows that a successful load makes the view visible.
        imageView.setVisibility(View.INVISIBLE);
        load(png.toURI().toString(), 1, Arrays.asList("x"));
        assertEquals("[loaded [x]]", calls.toString());
        assertEquals(View.VISIBLE, imageView.getVisibility());
        assertNotNull(imageView.getDrawable());
    }

    @Test
    public void noDataGoesToOnEmpty() throws Exception {
        // Status 0 with a null list is reported as onEmpty with error code 0.
        load(tmp.getRoot().toURI() + "ad.png", 0, null);
        assertEquals("[empty 0]", calls.toString());
    }

    @Test
    public void imageThatCannotBeFetchedGoesToOnLoadFailed() throws Exception {
        // The status and list are valid, but there is no file at the URL, so the image load fails
        // and onLoadFailed receives the same ImageView.
        load(tmp.getRoot().toURI() + "missing.png", 1, Arrays.asList("x"));
        assertEquals("[failed true]", calls.toString());
    }
}
