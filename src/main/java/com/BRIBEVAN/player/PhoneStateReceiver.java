/*
 * Pauses playback when a phone call rings or is answered, using the existing LibHLS instance if
 * one exists.
 */
package com.BRIBEVAN.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        // Only the ringing and off-hook states pause playback; the idle state after a call does
        // nothing, so playback is not resumed here.
        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) || state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            LibHLS mLibHLS = LibHLS.getExistingInstance();
            if (mLibHLS != null && mLibHLS.isPlaying())
                mLibHLS.pause();
        }
    }
}
