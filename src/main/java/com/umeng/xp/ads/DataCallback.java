/*
 * Callback that receives a loaded ad list tagged FROM_NET or FROM_CACHE.
 */
package com.umeng.xp.ads;

import java.util.List;

public interface DataCallback {

    public static final int FROM_NET = 0;

    public static final int FROM_CACHE = 1;

    void onDataLoaded(int from, List ads);

}
