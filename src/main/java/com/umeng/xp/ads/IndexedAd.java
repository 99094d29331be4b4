package com.umeng.xp.ads;

import com.umeng.xp.PopupOkListener;

/**
 * Pairs an ad with its position in AdIterator's list when handed out.
 */
public class IndexedAd{
    public PopupOkListener ad;
    public int index = -1;
    
    public IndexedAd(final PopupOkListener ad, int index) {
        super();
        this.ad = ad;
        this.index = index;
    }

}
