/*
 * Click handler that seeks the bar's current player back by 10000, the negative of the forward
 * step. Clicks are ignored while no player is set.
 */
package com.BRIBEVAN.player.widget;

import android.view.View;

class RewindClickListener implements View.OnClickListener {
	final PlayerControlBar controlBar;
	
	RewindClickListener(PlayerControlBar controlBar) {
		this.controlBar = controlBar;
	}
	
	@Override
	public void onClick(View v) {
		if (controlBar.player !=null) {
			controlBar.player.seekBy(-10000);
		}
	}
}
