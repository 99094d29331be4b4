package com.gardebex.vseabrowser;

/**
 * Adds only a reference to the search screen over what SearchTabClickListener provides.
 */
class SearchFooterPanel extends SearchTabClickListener{
	final Search2Activity searchActivity;

	SearchFooterPanel(Search2Activity activity){
		super(activity);
		searchActivity = activity;
	}
}
