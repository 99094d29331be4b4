package com.umeng.xp.ads;

import android.os.AsyncTask;

/**
 * Executes an AsyncTask after a delay, through a DelayHandler on the thread that creates the
 * DelayTask (the main thread, where AsyncTask.execute must be called).
 */
public class DelayTask {
    final AsyncTask target;
    private final DelayHandler handler;

    public DelayTask(AsyncTask target) {
        this.target = target;
        // DelayHandler is built here, so the DelayTask must be created on the thread that should
        // run target.
        handler = new DelayHandler(this);
    }

    public void start(long delayMs) {
        // Each call queues one more message, so calling start twice asks for two runs.
        handler.sendEmptyMessageDelayed(0, delayMs);
    }
}
