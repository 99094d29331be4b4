package com.BRIBEVAN.player;

import android.content.DialogInterface;

/**
 * Buttons of the player's error dialog: retry opens the media again, the other one leaves.
 */
class RetryDialogListener implements DialogInterface.OnClickListener {
    final VideoPlayerActivity activity;
    private final String uri;

    RetryDialogListener(VideoPlayerActivity activity, String uri)
    {
        this.activity = activity;
        this.uri = uri;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        if(which == DialogInterface.BUTTON_POSITIVE) {
            // Cleared before reopening, so a later end of media finishes the activity again.
            activity.retry = false;
            activity.setDataSource(uri);
        } else {
            // Any other button, here the quit button, closes the player.
            activity.finish();
        }
    }
}
