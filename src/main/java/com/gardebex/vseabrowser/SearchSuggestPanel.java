package com.gardebex.vseabrowser;

/**
 * Adds only a reference to the search screen over what SearchTabClickListener provides.
 */
class SearchSuggestPanel extends SearchTabClickListener {
	final Search2Activity searchActivity;

	SearchSuggestPanel(Search2Activity activity){
		super(activity);
		searchActivity = activity;
	}
}
