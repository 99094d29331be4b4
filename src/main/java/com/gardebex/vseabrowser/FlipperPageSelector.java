package com.gardebex.vseabrowser;

import android.widget.ViewFlipper;

/**
 * Shows the page of the given index among a ViewFlipper's children.
 */
class FlipperPageSelector implements PageSelector {

	private final ViewFlipper flipper;

	FlipperPageSelector(ViewFlipper flipper) {
		this.flipper = flipper;
	}

	@Override
	public void selectPage(final int index) {
		// ViewFlipper shows the first child for an index past the last, and the last child for a
		// negative index.
		flipper.setDisplayedChild(index);
	}
}
