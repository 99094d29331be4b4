package com.gardebex.vseabrowser;

/**
 * Adds only a reference to the search screen over what SearchTabClickListener provides.
 */
class KeywordClearClickListener extends SearchTabClickListener{
	final Search2Activity searchActivity;

	KeywordClearClickListener(Search2Activity activity){
		super(activity);
		// The same activity the superclass received, kept under this name.
		searchActivity = activity;
	}
}
