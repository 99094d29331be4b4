package com.gardebex.vseabrowser;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter submits the search and consumes the key; other keys pass on.
 */
class SearchEnterKeyListener implements View.OnKeyListener{
	final Search2Activity searchActivity;

	SearchEnterKeyListener(Search2Activity activity){
		searchActivity = activity;
	}
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		// Both key down and key up are consumed, but only key down submits, so one press submits once.
		if(keyCode==KeyEvent.KEYCODE_ENTER){
			if(keyEvent.getAction()==KeyEvent.ACTION_DOWN) searchActivity.submitSearch();
			return true;
		}
		return false;
	}
}
