/*
 * Switches the activity's screen lock on or off at each click and records the state in locked,
 * which starts false; afterwards the overlay is shown.
 */
package com.BRIBEVAN.player;

import android.view.View;

class ScreenLockListener implements View.OnClickListener {
    final VideoPlayerActivity activity; 

    boolean locked;

    ScreenLockListener(VideoPlayerActivity activity)
    {
        this.activity = activity;
        locked = false;
    }

    public void onClick(View v)
    {
        // locked changes only here, so a lockScreen or unlockScreen call made elsewhere would
        // leave it out of step.
        if(locked) {
            activity.unlockScreen();
            locked = false;
        } else{
            activity.lockScreen();
            locked = true;
        }
        activity.showOverlay();
    }
}
