/*
 * Media control strip with rewind, play and forward buttons. The constructor inflates the
 * player_control layout into this view and gives each button a listener that holds a reference
 * back to the bar. The listeners read the bar's player field only when clicked, so setPlayer can
 * come at any point after construction, and clicks are ignored until it does. The player reports
 * its state back through setPlaying, which swaps the play button's drawable.
 */
package com.BRIBEVAN.player.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.BRIBEVAN.player.R;
import com.BRIBEVAN.player.control.ControlPanel;
import com.BRIBEVAN.player.control.PlayerControl;

public class PlayerControlBar extends LinearLayout implements ControlPanel {
	
	/**
	 * Package-private so the three listener classes in this package can read it. It stays null
	 * until setPlayer runs.
	 */
	PlayerControl player = null;
	/**
	 * Built during field initialisation with this. That works because each listener only stores
	 * the bar and reads player when a click arrives.
	 */
	private View.OnClickListener rewindListener = new RewindClickListener(this);
	private View.OnClickListener playListener = new PlayClickListener(this);
	private View.OnClickListener forwardListener = new ForwardClickListener(this);
	private ImageButton rewindButton;
	private ImageButton playButton;
	private ImageButton forwardButton;

	public PlayerControlBar(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is true, so the inflated views become children of this bar, and the
		// findViewById calls that follow can find the buttons.
		inflater.inflate(R.layout.player_control, this, true);
		rewindButton =(ImageButton)findViewById(R.id.rewind);
		rewindButton.setOnClickListener(rewindListener);
		playButton =(ImageButton)findViewById(R.id.play);
		playButton.setOnClickListener(playListener);
		forwardButton = (ImageButton)findViewById(R.id.forward);
		forwardButton.setOnClickListener(forwardListener);
	}
	
    @Override
	public void setPlayer(PlayerControl player) {
		this.player = player;
	}
	
    @Override
	public void setPlaying(boolean isPlaying) {
		if (isPlaying) 
			playButton.setBackgroundResource(R.drawable.stop_button);
		else 
			playButton.setBackgroundResource(R.drawable.play_button);
	}
}
