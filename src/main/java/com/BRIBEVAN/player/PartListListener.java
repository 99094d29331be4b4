package com.BRIBEVAN.player;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.BRIBEVAN.player.widget.SlidingPanel;

/**
 * The sliding list of parts: its handle widens while the list is open, and a chosen part plays.
 */
class PartListListener implements SlidingDrawer.OnDrawerOpenListener,
        SlidingDrawer.OnDrawerCloseListener, AdapterView.OnItemClickListener {
    final VideoPlayerActivity activity;
    final SlidingPanel panel;

    PartListListener(VideoPlayerActivity activity, SlidingPanel panel)
    {
        this.activity = activity;
        this.panel = panel;
    }

    public void onDrawerOpened()
    {
        panel.expandHandle();
    }

    public void onDrawerClosed()
    {
        panel.collapseHandle();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes parts directly, because the list's names were built one per part in the
        // same order.
        activity.setDataSource(activity.parts[position]);
        // The drawer closes after the media is switched, and its close callback then collapses the
        // handle.
        panel.animateClose();
    }
}
