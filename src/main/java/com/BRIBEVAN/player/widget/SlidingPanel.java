/*
 * Sliding drawer whose handle can switch between a compact form and a full-width bar, and whose
 * handle is always laid out flush with the left edge. collapseHandle and expandHandle each set the
 * handle's width, its background and the visibility of its list_more child, and do nothing when
 * the width is already in the target state. onLayout lets the drawer place the handle first and
 * then shifts it.
 */
package com.BRIBEVAN.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;

import com.BRIBEVAN.player.R;

public class SlidingPanel extends SlidingDrawer {

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void collapseHandle() {
		View handle = getHandle();
		View action = handle.findViewById(R.id.list_more);
		ViewGroup.LayoutParams params = handle.getLayoutParams();
		// The width check stops repeated calls from resetting the params and asking for a new
		// layout. setLayoutParams is what makes the changed width take effect.
		if (params.width != LayoutParams.WRAP_CONTENT) {
			params.width = LayoutParams.WRAP_CONTENT;
	        handle.setLayoutParams(params);
	        handle.setBackgroundResource(android.R.color.transparent);
	        // GONE rather than INVISIBLE, so the hidden action takes no space and the handle can
	        // shrink to its remaining content.
	        action.setVisibility(View.GONE);
		} 
	}

	public void expandHandle() {
		View handle = getHandle();
		View action = handle.findViewById(R.id.list_more);
		android.view.ViewGroup.LayoutParams params = handle.getLayoutParams();
		if (params.width != LayoutParams.MATCH_PARENT) {
			params.width = LayoutParams.MATCH_PARENT;
	        handle.setLayoutParams(params);
	        handle.setBackgroundResource(R.drawable.list_background);
	        action.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View handle = getHandle();
		// Keeps the drawer's top and bottom and the handle's own width, but moves it to x 0. For
		// example, a 120-wide handle placed at x 300 ends up spanning 0 to 120.
		handle.layout(0, handle.getTop(), handle.getWidth(), handle.getBottom());
	}

}
