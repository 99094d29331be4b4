package com.gardebex.vseabrowser;

/**
 * Adds only a reference to the search screen over what SearchTabClickListener provides.
 */
class SearchInputPanel extends SearchTabClickListener{
	final Search2Activity searchActivity;

	SearchInputPanel(Search2Activity activity){
		super(activity);
		searchActivity = activity;
	}
}
