/*
 * Runs overlay tasks for the video activity on message codes 1 to 5. It looks up the activity
 * through getOwner for each message and does nothing when that returns null.
 */
package com.BRIBEVAN.player;

import android.os.Message;
import android.view.View;

class OverlayHandler extends WeakActivityHandler {
    public OverlayHandler(VideoPlayerActivity activity)
    {
        super(activity);
    }

    public void handleMessage(Message msg)
    {
        VideoPlayerActivity activity = ((VideoPlayerActivity) this.getOwner());
        if(activity != null) {
            switch (msg.what)
            {
            case 1:
                activity.hideOverlay(false);
                break;
            case 2:
                // Code 2 refreshes the progress display and reschedules itself while
                // canShowProgress is true, timed for the next whole second; a delay of 2350 gives
                // 1000 - 350 = 650 ms.
                int delay = activity.setOverlayProgress();
                if(activity.canShowProgress()) {
                    msg = obtainMessage(2);
                    sendMessageDelayed(msg, 1000 - delay % 1000);
                }
                break;
            case 3:
                activity.changeSurfaceSize();
                break;
            case 4:
                activity.fadeOutInfo();
                break;
            case 5:
                if (VideoPlayerActivity.player_record != null)
                    VideoPlayerActivity.player_record.setVisibility(View.GONE);
                break;
            default:
                break;
            }

        }
    }
}
