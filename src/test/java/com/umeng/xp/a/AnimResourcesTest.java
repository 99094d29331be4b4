/*
 * Checks every AnimResources getter against the resource it resolves to: each returned id must be
 * an anim resource named umeng_xp_ plus the expected suffix, and AnimationUtils must be able to
 * load it.
 */
package com.umeng.xp.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.animation.AnimationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimResourcesTest {

    @Test
    public void gettersReturnTheShippedAnimsOfTheirNames() {
        Context c = RuntimeEnvironment.getApplication();
        int[] ids = {AnimResources.getPushUpIn(c), AnimResources.getPushUpOut(c),
                AnimResources.getPushDownOut(c), AnimResources.getProgressBar(c),
                AnimResources.getSlideInFromBottom(c), AnimResources.getSlideInFromTop(c),
                AnimResources.getSlideInFromLeft(c), AnimResources.getSlideInFromRight(c),
                AnimResources.getSlideOutFromBottom(c), AnimResources.getSlideOutFromTop(c),
                AnimResources.getSlideOutFromLeft(c), AnimResources.getSlideOutFromRight(c),
                AnimResources.getZoomIn(c), AnimResources.getZoomOut(c), AnimResources.getFadeIn(c),
                AnimResources.getLargeGalleryIn(c)};
        // names runs parallel to ids, with entry i the suffix expected for getter i, so both
        // arrays must keep the same order and length or the loop compares the wrong pair or runs
        // past the end.
        String[] names = {"push_up_in", "push_up_out", "push_down_out", "progressbar",
                "slide_in_from_bottom", "slide_in_from_top", "slide_in_from_left", "slide_in_from_right",
                "slide_out_from_bottom", "slide_out_from_top", "slide_out_from_left", "slide_out_from_right",
                "zoom_in", "zoom_out", "fade_in", "large_gallery_in"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals("umeng_xp_" + names[i], c.getResources().getResourceEntryName(ids[i]));
            assertEquals("anim", c.getResources().getResourceTypeName(ids[i]));
            // Loading the animation shows that the resource parses, not just that its id exists.
            assertNotNull(AnimationUtils.loadAnimation(c, ids[i]));
        }
    }
}
