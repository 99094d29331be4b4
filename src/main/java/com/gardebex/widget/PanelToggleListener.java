/*
 * Header click handler that switches the favorites list between hidden and shown and keeps the
 * panel's expanded flag in step. When showing the list, it also shows emptyText if the list is
 * empty and hides it otherwise.
 */
package com.gardebex.widget;

import android.view.View;

class PanelToggleListener implements View.OnClickListener {
	final FavoritePanel panel;

	PanelToggleListener(FavoritePanel panel) {
		this.panel = panel;
	}

	public void onClick(View view) {
		if (panel.expanded) {
			panel.listContainer.setVisibility(View.GONE);
			panel.expanded = false;
		} else {
			panel.listContainer.setVisibility(View.VISIBLE);
			if (panel.favorites.size() == 0) {
				panel.emptyText.setVisibility(View.VISIBLE);
			} else {
				panel.emptyText.setVisibility(View.GONE);
			}
			panel.expanded = true;
		}
	}
}
