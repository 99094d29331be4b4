package com.gardebex.vseabrowser;

/**
 * Adds only a reference to the search screen over what SearchTabClickListener provides.
 */
class SearchMenuPanel extends SearchTabClickListener {
	final Search2Activity searchActivity;

	SearchMenuPanel(Search2Activity activity){
		super(activity);
		searchActivity = activity;
	}
}
