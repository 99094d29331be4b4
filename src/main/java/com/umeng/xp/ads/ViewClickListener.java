package com.umeng.xp.ads;

import android.view.View;

/**
 * Receives the clicked view itself, so one listener can serve several views.
 */
public interface ViewClickListener {
    /**
     * Called when a view contained herein was clicked.
     * 
     * @param view
     *            The view where the ad was clicked.
     */
    void onViewClick(final View view);

}
