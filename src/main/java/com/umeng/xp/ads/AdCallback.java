package com.umeng.xp.ads;

import com.umeng.xp.PopupOkListener;

/**
 * Receives the fetched ad typed as PopupOkListener, the same type AdIterator holds.
 */
public interface AdCallback {

    /**
     * This method is called by the ADSDK when an {@link PopupOkListener} has been fetched
     * from the Ads server.
     * 
     * @param ad
     *            The {@link PopupOkListener} that was fetched.
     */
    void onAdLoaded(final PopupOkListener ad);

}
