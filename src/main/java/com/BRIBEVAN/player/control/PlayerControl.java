/*
 * Playback operations a UI can call: toggle, relative and absolute seek, source selection and
 * position.
 */
package com.BRIBEVAN.player.control;

public interface PlayerControl {
	public void togglePlayback();
	public void seekBy(int pos);
	public void seekTo(long pos);
	public void setDataSource(String path);
	public long getCurrentPosition();
}
