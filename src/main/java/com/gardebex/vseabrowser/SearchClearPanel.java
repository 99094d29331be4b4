package com.gardebex.vseabrowser;

/**
 * Adds only a reference to the search screen over what TabClickListener2 provides.
 */
class SearchClearPanel extends TabClickListener2{
	final Search2Activity searchActivity;

	SearchClearPanel(Search2Activity activity){
		super(activity);
		searchActivity = activity;
	}
}
