package com.gardebex.vseabrowser;

/**
 * Adds only a reference to the search screen over what SearchTabClickListener provides.
 */
class SearchHeaderPanel extends SearchTabClickListener{
	final Search2Activity searchActivity;


	SearchHeaderPanel(Search2Activity activity){
		super(activity);
		searchActivity = activity;
	}
}
