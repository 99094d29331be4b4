/*
 * Click handler that toggles playback on the bar's current player. It reads the player at click
 * time and ignores clicks while none is set.
 */
package com.BRIBEVAN.player.widget;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
	final PlayerControlBar controlBar;
	
	PlayClickListener(PlayerControlBar controlBar) {
		this.controlBar = controlBar;
	}

	@Override
	public void onClick(View v) {
		if (controlBar.player != null) {
			controlBar.player.togglePlayback();
		}
	}

}
