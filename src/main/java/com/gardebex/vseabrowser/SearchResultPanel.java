package com.gardebex.vseabrowser;

/**
 * Adds only a reference to the search screen over what SearchTabClickListener provides.
 */
class SearchResultPanel extends SearchTabClickListener {
	final Search2Activity searchActivity;

	SearchResultPanel(Search2Activity activity){
		super(activity);
		searchActivity = activity;
	}
}
