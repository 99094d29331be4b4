/*
 * Android Handler that, for any message, calls execute on the target of the DelayTask it was built
 * with.
 */
package com.umeng.xp.ads;

import android.os.Handler;
import android.os.Message;

class DelayHandler extends Handler {
    final DelayTask owner;

    DelayHandler(DelayTask task) {
        super();
        owner = task;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.target.execute();
    }
}
