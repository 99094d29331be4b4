package com.gardebex.vseabrowser;

/**
 * Adds only a reference to the search screen over what SearchTabClickListener provides.
 */
class ImageTabClickListener extends SearchTabClickListener{
	final Search2Activity searchActivity;

	ImageTabClickListener(Search2Activity activity){
		super(activity);
		// The same activity the superclass received, kept under this name.
		searchActivity = activity;
	}
}
