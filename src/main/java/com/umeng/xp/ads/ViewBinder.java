package com.umeng.xp.ads;

import android.view.ViewGroup;

/**
 * 绑定数据的视图接口
 * 
 */
public interface ViewBinder {
	  /**
     * This method is called by ADSDK when initial view and bind data.<br>
     * 
     * @param bindSource 
     *            The bind source
     * @param bindTo
     *            The view to bind data to
     */
    void	onBindForm(BindSource bindSource, ViewGroup bindTo);
    
    /**
     * @param resultCode
     *            The request result
     * @param bindTo
     *            The view to bind data to
     */
    void onRequestResult(ResultCode resultCode, ViewGroup bindTo);
}
