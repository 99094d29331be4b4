package com.gardebex.vseabrowser;

/**
 * Adds only a reference to the search screen over what SearchTabClickListener provides.
 */
class NovelTabClickListener extends SearchTabClickListener {
	final Search2Activity searchActivity;

	/**
	 * Both fields hold the same activity. Clicks go to the inherited onClick.
	 */
	NovelTabClickListener(Search2Activity activity){
		super(activity);
		searchActivity = activity;
	}
}
