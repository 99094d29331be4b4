/*
 * Click handler that asks the bar's current player to seek forward by 10000. It reads the player
 * at click time and ignores clicks while none is set.
 */
package com.BRIBEVAN.player.widget;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	final PlayerControlBar controlBar;
	
	ForwardClickListener(PlayerControlBar controlBar) {
		this.controlBar = controlBar;
	}

	@Override
	public void onClick(View v) {
		if (controlBar.player != null) {
			controlBar.player.seekBy(10000);
		}
	}

}
