/*
 * Ties the video surface's lifecycle to the player: each size or format change reattaches the
 * surface with its new dimensions, and destruction detaches it.
 */
package com.BRIBEVAN.player;

import android.view.SurfaceHolder;

class SurfaceHolderCallback implements SurfaceHolder.Callback {
    final VideoPlayerActivity activity;

    SurfaceHolderCallback(VideoPlayerActivity activity)
    {
        this.activity = activity;
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height)
    {
        activity.mLibHLS.attachSurface(surfaceholder.getSurface(), activity, width, height);
    }

    public void surfaceCreated(SurfaceHolder surfaceholder)
    {
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        activity.mLibHLS.detachSurface();
    }
}
