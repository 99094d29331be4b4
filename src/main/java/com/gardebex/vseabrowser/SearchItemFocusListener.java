package com.gardebex.vseabrowser;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * Despite its name this reacts to clicks: the clicked position becomes both the highlighted row
 * and the search type.
 */
class SearchItemFocusListener implements AdapterView.OnItemClickListener {
	final Search2Activity searchActivity;

	SearchItemFocusListener(Search2Activity activity){
		searchActivity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> ad, View view, int i, long l) {
		searchActivity.historyAdapter.setFocusPosition (i);
		searchActivity.searchType = i;
		Log.v ("focus", "set focus" + searchActivity.searchType);

	}
}
