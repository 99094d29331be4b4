package com.umeng.xp.ads;

/**
 * Counterpart of LoadStartListener, called once drawable loading has stopped.
 */
public interface LoadEndListener {
    /**
     * Called when the view stopped loading {@code
     * android.graphics.drawable.Drawable}s.
     */
    void onLoadEnd();

}
