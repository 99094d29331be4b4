package com.umeng.xp.ads;

/**
 * Paired with LoadEndListener; this fires before drawables load, that one after.
 */
public interface LoadStartListener {
    /**
     * Called when view is about to start loading {@code
     * android.graphics.drawable.Drawable}s.
     */
    void onLoadStart();

}
