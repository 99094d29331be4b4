/*
 * Ends the search screen when its button is pressed. With the confirm label shown, it records the
 * typed address in the candidate list and in stored input history, then returns it as the url
 * extra with RESULT_OK. With any other label it returns RESULT_CANCELED with the original intent.
 * UrlTextWatcher sets the label from whether the field is empty.
 */
package com.gardebex.vseabrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gardebex.adapter.HistoryAdapter;
import com.gardebex.store.InputHistoryDao;

import java.util.HashMap;
import java.util.Map;

class ConfirmClickListener implements View.OnClickListener {

	final SearchActivity activity;

	ConfirmClickListener(final SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The outcome depends on the visible label, so this string must equal exactly the one
		// UrlTextWatcher writes for non-empty input.
		if (activity.confirmButton.getText().toString().equals("确定")) {
			String url = activity.urlInput.getText().toString();
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			// Duplicates are skipped, so each normalized URL is added to the list and stored only
			// once.
			if (!activity.candidates.contains(url)) {
				activity.candidates.add(url);
				new InputHistoryDao(activity).addHistory(url);
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("url", url);
			// The suggestion list is rebound to a new adapter over the updated candidates before
			// the activity finishes.
			HistoryAdapter adapter = new HistoryAdapter(activity,
					activity.candidates);
			activity.suggestionList.setAdapter(adapter);
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			// The returned URL is normalized again from the field text by the same prefix rule.
			String urlString = activity.urlInput.getText().toString();
			if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
				urlString = "http://" + urlString;
			}
			bundle.putString("url", urlString);
			resultIntent.putExtras(bundle);
			activity.setResult(Activity.RESULT_OK, resultIntent);
		} else {
			Intent resultIntent = activity.getIntent();
			activity.setResult(Activity.RESULT_CANCELED, resultIntent);
		}
		// Both branches finish the activity.
		activity.finish();
	}

}
