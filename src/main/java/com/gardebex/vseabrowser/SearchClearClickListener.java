/*
 * Clears the search box and lists the whole history again by querying it with an empty string. It
 * then marks the screen as not searching, so the next tap on a list row fills the box instead of
 * searching.
 */
package com.gardebex.vseabrowser;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener{
	final Search2Activity searchActivity;

	SearchClearClickListener(Search2Activity activity){
		searchActivity = activity;
	}
	@Override
	public void onClick(View view) {
		searchActivity.keywordInput.setText ("");
		searchActivity.resultList.setAdapter (new SearchSuggestAdapter(searchActivity,
				searchActivity.queryHistory(""))
		);
		searchActivity.isSearching = false;
	}
}
