/*
 * Reacts to edits in the search URL field. An empty field hides the clear icon and shows the
 * cancel label, and any text shows the icon and the confirm label. The new text then always
 * refilters the suggestions.
 */
package com.gardebex.vseabrowser;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class UrlTextWatcher implements TextWatcher {

	final SearchActivity activity;

	UrlTextWatcher(final SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable edit) {
		// ConfirmClickListener picks between returning the URL and cancelling by which of these
		// two labels is shown.
		if (activity.urlInput.getText().toString().equals("")) {
			activity.clearIcon.setVisibility(View.GONE);
			activity.confirmButton.setText("取消");
		} else {
			activity.clearIcon.setVisibility(View.VISIBLE);
			activity.confirmButton.setText("确定");
		}
		// Filtering runs on every change, including when the field becomes empty.
		activity.filterSuggestions(edit.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
