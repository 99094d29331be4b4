package com.umeng.xp.ads;

/**
 * Every method has an empty default, so subclasses override only what they need; onUrl returns
 * false unless overridden.
 */
public abstract class AbstractAdListener {

    /**
     * 打开链接的时候调用
     * 
     * @return true阻断原有直接打开浏览器
     */
    public boolean onUrl(final String url) {
        return false;
    }

    /**
     * 请求返回结果,请求结束的时候调用
     */
    public void onResult(final boolean success) {
    }

    /**
     * Called when ad get an Error. 打开应用发生错误的时候调用
     */
    public void onError() {
    }

    /**
     * 下载的进度
     */
    public void onProgress(final int progress) {

    }

    /**
     * 下载状态
     */
    public void onEvent() {

    }
}
