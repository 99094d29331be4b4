/*
 * Two-value outcome of an ad request, success or failure.
 */
package com.umeng.xp.ads;

public enum ResultCode {
    /**
     * 请求广告成功
     */
    SUCCESS,
    /**
     * 请求广告失败
     */
    FAIL

}
