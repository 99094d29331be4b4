package com.umeng.xp.b;

import android.widget.ImageView;

import java.util.List;

/**
 * Receives the outcome of loading an ad list and its image.
 */
public interface AdLoadListener {
    /**
     * Called only after the ad's image has loaded, never straight from the fetch.
     */
    public abstract void onLoaded(List list);
    public abstract void onEmpty(int errCode);
    public abstract void onLoadFailed(ImageView imageview);
}
