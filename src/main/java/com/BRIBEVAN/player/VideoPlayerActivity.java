/*
 * Full-screen player that passes every playback call to a LibHLS instance and shows a
 * touch-toggled overlay of time, progress and controls. onCreate wires the views and listeners,
 * builds the part list from the intent, registers mEventHandler with EventManager and opens the
 * first address. handleVout, endReached and retryConfirmed react to the player's video size, its
 * end and its errors. Timed UI work runs through mHandler as numbered messages, 1 to 5, each
 * removed before it is posted again so a repeat call restarts its timer. onDestroy undoes the
 * registration, drops pending messages, stops the player and clears the static player_record.
 */
package com.BRIBEVAN.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.BRIBEVAN.player.control.PlayerControl;
import com.BRIBEVAN.player.widget.PlayerControlBar;
import com.BRIBEVAN.player.widget.SlidingPanel;

/**
 * Plays the media URL of the intent's "url" extra; the optional "parts" extra (a String[]) fills
 * the sliding list of parts. Finishes with RESULT_OK at the end of the media.
 */
public class VideoPlayerActivity extends Activity implements PlayerControl {
    /**
     * Milliseconds the overlay stays up after showOverlay before message 1 is posted.
     */
    private static final int OVERLAY_TIMEOUT = 4000;

    /** Shows the media address for a while after it is opened; OverlayHandler's code 5 hides it. */
    static TextView player_record;

    /**
     * Taken in onCreate; playback, seeking, time and length all go through it, and onPause and
     * onDestroy pause and stop it.
     */
    LibHLS mLibHLS;
    /** Surface size mode, 0 to 6: best fit, fit horizontal, fit vertical, fill, 16:9, 4:3, original. */
    int mCurrentSize = 0;
    /** Set on a player error while the retry dialog is offered; the end of media then doesn't finish. */
    boolean retry = false;
    /**
     * Media addresses of the parts in list order; a tapped list row plays the entry at the same
     * index.
     */
    String[] parts;

    private final OverlayHandler mHandler = new OverlayHandler(this);
    /**
     * Gets player events only between its addition to EventManager in onCreate and its removal in
     * onDestroy.
     */
    private final PlayerEventHandler mEventHandler = new PlayerEventHandler(this, this);
    private SurfaceView mSurface;
    private View mOverlay;
    private TextView mInfo;
    private TextView mTime;
    private TextView mLength;
    private ProgressBar mProgress;
    private Button mLock;
    private Button mSize;
    private PlayerControlBar mControlBar;
    /**
     * Kept in step with the overlay's visibility by showOverlay and hideOverlay; a touch reads it
     * to choose which one to call.
     */
    private boolean mShowing;
    /**
     * Set from the last vout event and 0 until then, which makes changeSurfaceSize return without
     * resizing.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        mSurface = (SurfaceView) findViewById(R.id.player_surface);
        mSurface.getHolder().addCallback(new SurfaceHolderCallback(this));
        mOverlay = findViewById(R.id.player_overlay);
        mInfo = (TextView) findViewById(R.id.player_overlay_info);
        mTime = (TextView) findViewById(R.id.player_overlay_time);
        mLength = (TextView) findViewById(R.id.player_overlay_length);
        mProgress = (ProgressBar) findViewById(R.id.player_overlay_seekbar);
        // Assigned before setDataSource runs below, which writes the address into this view.
        player_record = (TextView) findViewById(R.id.player_record);
        mLock = (Button) findViewById(R.id.player_overlay_lock);
        mLock.setOnClickListener(new ScreenLockListener(this));
        mSize = (Button) findViewById(R.id.player_overlay_size);
        mSize.setOnClickListener(new AspectRatioClickListener(this));
        // The bar drives playback through this activity as its PlayerControl; lockScreen and
        // unlockScreen swap that player to null and back.
        mControlBar = new PlayerControlBar(this);
        mControlBar.setPlayer(this);
        ((ViewGroup) findViewById(R.id.player_control)).addView(mControlBar);

        String location = getIntent().getStringExtra("url");
        parts = getIntent().getStringArrayExtra("parts");
        // With no parts extra the url alone is the only part, so the list still shows one entry.
        if (parts == null)
            parts = new String[] { location };
        String[] names = new String[parts.length];
        for (int i = 0; i < parts.length; i++)
            names[i] = getString(R.string.player_part, i + 1);
        SlidingPanel panel = (SlidingPanel) findViewById(R.id.sliding_panel);
        PartListListener partListener = new PartListListener(this, panel);
        panel.setOnDrawerOpenListener(partListener);
        panel.setOnDrawerCloseListener(partListener);
        ListView list = (ListView) findViewById(R.id.player_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(partListener);

        // The player, the event listener and the control bar must be in place before the first
        // setDataSource and showOverlay, which use them.
        mLibHLS = LibHLS.getInstance();
        EventManager.getInstance().addListener(mEventHandler);
        setDataSource(location);
        showOverlay();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mLibHLS.pause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Undoes onCreate's registration and drops every pending message, so no timer reaches the
        // views after destruction.
        EventManager.getInstance().removeListener(mEventHandler);
        mHandler.removeCallbacksAndMessages(null);
        mLibHLS.stop();
        // The static field would otherwise keep the destroyed activity's view reachable.
        player_record = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Posts message 3, the same message handleVout posts after a new video size.
        mHandler.sendEmptyMessage(3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only the finger's lift toggles the overlay; returning true for every event consumes the
        // down event, which Android needs before it delivers the later up event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mShowing)
                hideOverlay(true);
            else
                showOverlay();
        }
        return true;
    }

    // PlayerControl, handed to the control bar

    public void togglePlayback()
    {
        // After either branch, showOverlay restarts the overlay timeout and refreshes the
        // play/pause state from isPlaying.
        if (mLibHLS.isPlaying())
            mLibHLS.pause();
        else
            mLibHLS.play();
        showOverlay();
    }

    public void seekBy(int pos)
    {
        // Relative seek from the current time: at 5000 ms, seekBy(10000) seeks to 15000 ms.
        seekTo(getCurrentPosition() + pos);
    }

    public void seekTo(long pos)
    {
        mLibHLS.setTime(pos);
        showOverlay();
    }

    public void setDataSource(String path)
    {
        player_record.setText(path);
        player_record.setVisibility(View.VISIBLE);
        // Dropping a pending message 5 first keeps each opened address on screen for a full 3000
        // ms, even when another address follows quickly.
        mHandler.removeMessages(5);
        mHandler.sendEmptyMessageDelayed(5, 3000);
        mLibHLS.readMedia(path);
    }

    public long getCurrentPosition()
    {
        return mLibHLS.getTime();
    }

    // the overlay

    void showOverlay()
    {
        // Pending messages 1 and 2 are removed before 2 is posted at once and 1 after
        // OVERLAY_TIMEOUT, so repeated calls restart the timeout instead of stacking timers.
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        if (!mShowing) {
            mShowing = true;
            mOverlay.setVisibility(View.VISIBLE);
        }
        mHandler.sendEmptyMessage(2);
        mHandler.sendEmptyMessageDelayed(1, OVERLAY_TIMEOUT);
        updateOverlayPausePlay();
    }

    /**
     * fromUser: hidden by a touch, at once; else it fades out.
     */
    void hideOverlay(boolean fromUser)
    {
        // A second call, from a touch or a timer, changes nothing.
        if (!mShowing)
            return;
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        // Only a timed hide fades; in both cases the view turns invisible at once, and the
        // animation just adds the fade.
        if (!fromUser)
            mOverlay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        mOverlay.setVisibility(View.INVISIBLE);
        mShowing = false;
    }

    /**
     * Shows time and length; returns the time in ms.
     */
    int setOverlayProgress()
    {
        // getTime and getLength give long milliseconds, narrowed to int here.
        int time = (int) mLibHLS.getTime();
        int length = (int) mLibHLS.getLength();
        // The maximum is set before the progress so the new time is not clamped against the
        // previous length.
        mProgress.setMax(length);
        mProgress.setProgress(time);
        mTime.setText(millisToString(time));
        mLength.setText(millisToString(length));
        return time;
    }

    boolean canShowProgress()
    {
        return mShowing;
    }

    void updateOverlayPausePlay()
    {
        mControlBar.setPlaying(mLibHLS.isPlaying());
    }

    void showInfo(int resId, int duration)
    {
        showInfo(getString(resId), duration);
    }

    void showInfo(String text, int duration)
    {
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        // Restarts the message 4 timer so the newest text keeps its full duration in milliseconds
        // and an earlier, shorter one cannot cut it off.
        mHandler.removeMessages(4);
        mHandler.sendEmptyMessageDelayed(4, duration);
    }

    void fadeOutInfo()
    {
        // Only a visible label animates, so an already hidden one does not flash; the visibility
        // is set either way.
        if (mInfo.getVisibility() == View.VISIBLE)
            mInfo.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        mInfo.setVisibility(View.INVISIBLE);
    }

    // screen lock: the controls ignore touches, the lock button stays

    void lockScreen()
    {
        // Without a player the control bar has nothing to act on, while the lock button keeps its
        // listener so unlockScreen can still be reached.
        mControlBar.setPlayer(null);
        mSize.setEnabled(false);
        mLock.setText(R.string.player_unlock);
        showInfo(R.string.player_locked, 1000);
    }

    void unlockScreen()
    {
        mControlBar.setPlayer(this);
        mSize.setEnabled(true);
        mLock.setText(R.string.player_lock);
        showInfo(R.string.player_unlocked, 1000);
    }

    /**
     * Sizes the surface for the video's size and mCurrentSize.
     */
    void changeSurfaceSize()
    {
        // A zero width or height means no video size is known yet; returning here also avoids
        // dividing by zero below.
        if (mVideoWidth * mVideoHeight == 0)
            return;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double dw = dm.widthPixels;
        double dh = dm.heightPixels;
        // Modes 4 and 5 replace the video's own ratio with a fixed one; the other modes use width
        // over height.
        double ar = (double) mVideoWidth / mVideoHeight;
        if (mCurrentSize == 4)
            ar = 16.0 / 9.0;
        else if (mCurrentSize == 5)
            ar = 4.0 / 3.0;
        switch (mCurrentSize) {
        case 0: // best fit, and the two fixed ratios
        case 4:
        case 5:
            // The screen's ratio decides which side stays full: for a 1280x720 screen and 640x480
            // video in mode 0, 1.78 is not below 1.33, so the height stays 720 and the width
            // becomes about 960.
            if (dw / dh < ar)
                dh = dw / ar;
            else
                dw = dh * ar;
            break;
        case 1: // fit horizontal
            // Full width with the height from the ratio; 4:3 video on a 1280x720 screen gets about
            // 960, taller than the screen.
            dh = dw / ar;
            break;
        case 2: // fit vertical
            dw = dh * ar;
            break;
        case 6: // original
            // Video pixels one to one, whatever the screen size.
            dw = mVideoWidth;
            dh = mVideoHeight;
            break;
        // Leaves both screen sides as they are, stretching the picture.
        default: // 3: fill
            break;
        }
        // The buffer keeps the video's own size while the layout parameters below set how large
        // the view draws it.
        mSurface.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        // Rounded up to whole pixels.
        lp.width = (int) Math.ceil(dw);
        lp.height = (int) Math.ceil(dh);
        mSurface.setLayoutParams(lp);
        mSurface.invalidate();
    }

    // player events

    /**
     * The video output started: the event carries the video's width and height.
     */
    void handleVout(Message msg)
    {
        // Bundle.getInt gives 0 for a missing key, and changeSurfaceSize then ignores the size.
        mVideoWidth = msg.getData().getInt("width");
        mVideoHeight = msg.getData().getInt("height");
        mHandler.sendEmptyMessage(3);
        showOverlay();
    }

    void endReached()
    {
        // While the retry dialog is offered, the end of the media does not close the screen;
        // RetryDialogListener clears the flag before it opens the address again.
        if (retry)
            return;
        // The result is set before finish so the caller gets RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Offers to open uri again after the player's error.
     */
    void retryConfirmed(int errorCode, String uri)
    {
        // No dialog is built for an activity that is already finishing.
        if (isFinishing())
            return;
        // One listener serves both buttons and tells them apart by the button id.
        RetryDialogListener listener = new RetryDialogListener(this, uri);
        // Not cancelable, so back or an outside tap cannot dismiss it without a choice of retry or
        // quit.
        new AlertDialog.Builder(this)
                .setTitle(R.string.player_error)
                .setMessage(getString(R.string.player_error_text, errorCode, uri))
                .setPositiveButton(R.string.player_retry, listener)
                .setNegativeButton(R.string.player_quit, listener)
                .setCancelable(false)
                .show();
    }

    /**
     * Truncates to whole seconds, then gives mm:ss below an hour and h:mm:ss from an hour on:
     * 65000 gives 01:05 and 3725000 gives 1:02:05.
     */
    private static String millisToString(int millis)
    {
        int s = millis / 1000;
        if (s >= 3600)
            return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        return String.format("%02d:%02d", s / 60, s % 60);
    }
}
