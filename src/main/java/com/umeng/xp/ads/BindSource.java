/*
 * Marks whether ad data bound to a view came from the cache or the network.
 */
package com.umeng.xp.ads;

public enum BindSource {

/**
 * 从缓存中取到的数据进行bind
 */
BIND_FORM_CACHE,
/**
 * 从网络请求到的数据进行bind
 */
BIND_FROM_NET

}
