/*
 * Lets a player register with a UI panel and tell it whether playback is running.
 */
package com.BRIBEVAN.player.control;

public interface ControlPanel {
    public void setPlayer(PlayerControl player);
    public void setPlaying(boolean isPlaying);
}
