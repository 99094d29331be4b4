package com.umeng.xp.ads;

/**
 * 如果是轮播，则当显示的时候就调用此方法
 */
public interface IndexListener {
    /**
     * 
     * @param index
     *            第几条
     */
    void onSelected(final int index);
}
