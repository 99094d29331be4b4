/*
 * Pairs an ad with the list position AdIterator.nextItem took it from.
 */
package com.umeng.xp.ads;

import com.umeng.xp.Ad;

public class IndexedAd{
    public Ad ad;
    public int index = -1;
    
    public IndexedAd(final Ad ad, int index) {
        super();
        this.ad = ad;
        this.index = index;
    }

}
