/*
 * Empties the search URL field on click, which fires UrlTextWatcher and so hides the clear icon.
 */
package com.gardebex.vseabrowser;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {

	final SearchActivity activity;

	ClearTextClickListener(final SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.urlInput.setText("");
	}

}
