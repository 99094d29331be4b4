/*
 * Turns player events from EventManager into actions on the video activity, reading the event code
 * from each message's bundle under "event". End-of-media and video-output events call into the
 * activity, an error starts a retry, and the remaining known events are only logged. After every
 * event, including unhandled ones, the overlay's pause/play control is refreshed.
 */
package com.BRIBEVAN.player;

import android.os.Message;
import android.util.Log;

class PlayerEventHandler extends WeakActivityHandler {
    /**
     * This is a direct reference kept apart from the activity returned by getOwner, and it is used
     * only for error handling; the constructor may receive two different activities.
     */
    final VideoPlayerActivity activity;

    public PlayerEventHandler(VideoPlayerActivity owner, VideoPlayerActivity referencedActivity)
    {
        super(referencedActivity);
        this.activity = owner;
    }

    public void handleMessage(Message msg)
    {
        VideoPlayerActivity activity = ((VideoPlayerActivity) this.getOwner());
        if(activity != null) {
            switch (msg.getData().getInt("event"))
            {
            case EventManager.EVENT_END_REACHED:
                Log.i("PLAYER/VideoPlayerActivity", "MediaPlayerEndReached");
                activity.endReached();
                break;
            case EventManager.EVENT_VOUT:
                activity.handleVout(msg);
                break;
            case EventManager.EVENT_PLAYING:
                Log.i("PLAYER/VideoPlayerActivity", "MediaPlayerPlaying");
                break;
            case EventManager.EVENT_PAUSED:
                Log.i("PLAYER/VideoPlayerActivity", "MediaPlayerPaused");
                break;
            case EventManager.EVENT_STOPPED:
                Log.i("PLAYER/VideoPlayerActivity", "MediaPlayerStopped");
                break;
            case EventManager.EVENT_ERROR:
                // retry is set before retryConfirmed is called with the error code and URI, which
                // are read from the same bundle.
                this.activity.retry = true;
                this.activity.retryConfirmed(msg.getData().getInt("error_code"), msg.getData().getString("error_uri"));
                break;
            default:
                Log.e("PLAYER/VideoPlayerActivity", "Event not handled");
                break;
            }
             // This runs for every event whenever the owner is still available.
             activity.updateOverlayPausePlay();
        }
    }
}
