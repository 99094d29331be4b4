package com.umeng.xp.ads;

import com.umeng.xp.Ad;

/**
 * Receives the fetched ad typed as Ad, the same type AdIterator holds.
 */
public interface AdCallback {

    /**
     * This method is called by the ADSDK when an {@link Ad} has been fetched
     * from the Ads server.
     * 
     * @param ad
     *            The {@link Ad} that was fetched.
     */
    void onAdLoaded(final Ad ad);

}
