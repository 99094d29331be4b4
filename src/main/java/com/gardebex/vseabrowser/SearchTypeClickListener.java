package com.gardebex.vseabrowser;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * On the type grid this reacts to clicks: the clicked position becomes both the highlighted row
 * and the search type.
 */
class SearchTypeClickListener implements AdapterView.OnItemClickListener {
	final Search2Activity searchActivity;

	SearchTypeClickListener(Search2Activity activity){
		searchActivity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> ad, View view, int i, long l) {
		searchActivity.typeAdapter.setFocusPosition (i);
		searchActivity.searchType = i;
		Log.v ("focus", "set focus" + searchActivity.searchType);

	}
}
