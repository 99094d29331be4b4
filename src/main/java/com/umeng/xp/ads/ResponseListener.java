/*
 * Callback with two outcomes: a response map, or a NetError.
 */
package com.umeng.xp.ads;

import com.umeng.common.net.NetError;

import java.util.Map;

public interface ResponseListener {
    void onSuccess(final Map resp);

    void onFailure(final NetError error);
}
