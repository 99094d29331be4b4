package com.BRIBEVAN.player;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its activity weakly, so pending messages don't keep a finished
 * activity alive; getOwner is null once it is gone.
 */
class WeakActivityHandler extends Handler {
    private final WeakReference<Activity> owner;

    WeakActivityHandler(Activity activity)
    {
        // Bound to the main looper, so messages run on the UI thread whichever thread creates the
        // handler.
        super(Looper.getMainLooper());
        owner = new WeakReference<Activity>(activity);
    }

    Activity getOwner()
    {
        // Callers must check for null before using the activity.
        return owner.get();
    }
}
