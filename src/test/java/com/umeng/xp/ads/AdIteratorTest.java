/*
 * Checks AdIterator over a list of Ad objects built from minimal JSON: nextBatch wraps around past
 * the end of the list, nextAd stops there, and remove drops only the ad that nextAd last returned.
 */
package com.umeng.xp.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.umeng.xp.Ad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdIteratorTest {

    private static List ads(int n) throws Exception {
        List list = new ArrayList();
        for (int i = 0; i < n; i++) {
            list.add(new Ad(new JSONObject().put("image_url", "http://x/" + i)));
        }
        return list;
    }

    @Test
    public void batchWrapsAround() throws Exception {
        List ads = ads(3);
        List batch = new AdIterator(ads).nextBatch(5);
        // With three ads a batch of five wraps around, giving indexes 0, 1, 2, then 0, 1 again;
        // each IndexedAd keeps the list index and the very same Ad instance.
        int[] expected = {0, 1, 2, 0, 1};
        assertEquals(5, batch.size());
        for (int i = 0; i < 5; i++) {
            IndexedAd item = (IndexedAd) batch.get(i);
            assertEquals(expected[i], item.index);
            assertSame(ads.get(expected[i]), item.ad);
        }
        // An empty list yields null rather than an empty batch.
        assertNull(new AdIterator(new ArrayList()).nextBatch(2));
    }

    @Test
    public void nextAdStopsAtTheEndAndRemoveDropsTheCurrentAd() throws Exception {
        List ads = ads(3);
        AdIterator it = new AdIterator(ads);
        assertNull(it.currentAd());
        assertSame(ads.get(0), it.nextAd());
        assertSame(ads.get(1), it.nextAd());
        assertSame(ads.get(1), it.currentAd());
        // Removing ad 1 moves ad 2 to index 1, and the position moves with it, so the next nextAd
        // returns ad 2.
        it.remove();
        it.remove(); // a second remove has no ad of its own to drop
        assertEquals(2, it.size());
        assertSame(ads.get(2), it.getAd(1));
        assertSame(ads.get(2), it.nextAd());
        assertSame(ads.get(2), it.currentAd());
        // After the last ad, hasNext is false and nextAd returns null instead of wrapping.
        assertFalse(it.hasNext());
        assertNull(it.nextAd());
    }
}
