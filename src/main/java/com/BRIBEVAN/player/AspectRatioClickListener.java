/*
 * Moves the video activity to its next surface sizing mode on each click. It then resizes the
 * surface, briefly shows the new mode's name and shows the overlay.
 */
package com.BRIBEVAN.player;

import android.view.View;

class AspectRatioClickListener implements View.OnClickListener
{
    final VideoPlayerActivity activity; 

    AspectRatioClickListener(VideoPlayerActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        // cycle through the seven surface size modes
        if(activity.mCurrentSize < 6)
            activity.mCurrentSize++;
        else
            activity.mCurrentSize = 0;
        activity.changeSurfaceSize();
        switch(activity.mCurrentSize)
        {
            case 0:
                activity.showInfo(R.string.surface_best_fit, 1000);
                break;
            case 1:
                activity.showInfo(R.string.surface_fit_horizontal, 1000);
                break;
            case 2:
                activity.showInfo(R.string.surface_fit_vertical, 1000);
                break;
            case 3:
                activity.showInfo(R.string.surface_fill, 1000);
                break;
            case 4:
                // The two fixed ratios are shown as literal text, while every other mode uses a
                // string resource.
                activity.showInfo("16:9", 1000);
                break;
            case 5:
                activity.showInfo("4:3", 1000);
                break;
            case 6:
                activity.showInfo(R.string.surface_original, 1000);
                break;
        }
        activity.showOverlay();
    }
}
