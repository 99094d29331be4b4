/*
 * Keeps the running Application in a static field from onCreate, so other code can reach a context
 * and resources without one being passed in.
 */
package com.BRIBEVAN.player;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

public class HLSApplication extends Application {
    private static HLSApplication instance = null;

    public static Context getAppContext() {
        return instance;
    }

    public static Resources getAppResources() {
        // Before onCreate has run, instance is null and this call throws NullPointerException.
        return instance.getResources();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
