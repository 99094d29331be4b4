package com.umeng.xp.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * Hands a FetchThread's ad list to its callback on the main thread: 1 with the ads, 0 when none
 * came (as AdImageCallback reads it: 0 is empty).
 */
class FetchHandler extends Handler {
    final FetchThread thread;

    FetchHandler(FetchThread thread) {
        // The handler is tied to the main looper whichever thread builds it, so onDataLoaded
        // always runs on the main thread.
        super(Looper.getMainLooper());
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        List ads = (List) msg.obj;
        // With no callback set, the result is dropped.
        if (thread.callback != null) {
            thread.callback.onDataLoaded(ads == null ? 0 : 1, ads);
        }
    }
}
