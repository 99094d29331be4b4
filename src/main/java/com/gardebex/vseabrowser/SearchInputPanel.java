package com.gardebex.vseabrowser;

/**
 * Adds only a reference to the search screen over what TabClickListener2 provides.
 */
class SearchInputPanel extends TabClickListener2{
	final Search2Activity searchActivity;

	SearchInputPanel(Search2Activity activity){
		super(activity);
		searchActivity = activity;
	}
}
