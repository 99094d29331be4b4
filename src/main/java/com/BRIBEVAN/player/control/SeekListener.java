/*
 * Callback that receives a relative seek amount, the same int form as PlayerControl.seekBy.
 */
package com.BRIBEVAN.player.control;

public interface SeekListener {
	public void seekBy(int pos);
}
