/*
 * Click handler that ignores clicks; the panel sets it on the close button until a long press
 * rebinds that button.
 */
package com.gardebex.widget;

import android.view.View;

class PanelNoOpListener implements View.OnClickListener {
	final FavoritePanel panel;

	PanelNoOpListener(FavoritePanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		
	}
}
