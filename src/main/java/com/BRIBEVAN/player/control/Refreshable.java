/*
 * Single-method callback for anything that can redraw or reload when asked.
 */
package com.BRIBEVAN.player.control;

public interface Refreshable {
	public void refresh();
}
