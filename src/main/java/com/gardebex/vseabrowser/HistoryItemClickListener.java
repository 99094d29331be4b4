/*
 * Copies the text of a tapped history row into the URL input and moves the cursor to its end.
 */
package com.gardebex.vseabrowser;

import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;

import com.gardebex.adapter.HistoryViewHolder;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	final SearchActivity activity;

	HistoryItemClickListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// A null row view is ignored.
		if (view == null) {
			return;
		}
		// Each row must carry a HistoryViewHolder tag; the URL comes from its textView, not from
		// the adapter's data.
		HistoryViewHolder holder = (HistoryViewHolder) view.getTag();
		String url = holder.textView.getText().toString();
		activity.urlInput.setText(url);
		// Setting the selection at the text length puts the caret after the last character, so
		// typing continues the URL.
		Selection.setSelection(activity.urlInput.getText(), activity.urlInput
				.length());
	}

}
