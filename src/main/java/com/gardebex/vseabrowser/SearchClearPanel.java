package com.gardebex.vseabrowser;

/**
 * Adds only a reference to the search screen over what SearchTabClickListener provides.
 */
class SearchClearPanel extends SearchTabClickListener{
	final Search2Activity searchActivity;

	SearchClearPanel(Search2Activity activity){
		super(activity);
		searchActivity = activity;
	}
}
