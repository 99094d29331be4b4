/*
 * The confirm button closes the screen when the box is empty, returning RESULT_CANCELED with the
 * intent that started it. Otherwise it starts the search. SearchTextWatcher changes this button's
 * label to match these two cases.
 */
package com.gardebex.vseabrowser;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SearchConfirmClickListener implements View.OnClickListener{
	final Search2Activity searchActivity;

	SearchConfirmClickListener(Search2Activity activity){
		searchActivity = activity;
	}
	@Override
	public void onClick(View view) {
		if(searchActivity.keywordInput.getText().toString().equals("")){
			Intent intent = searchActivity.getIntent();
			searchActivity.setResult(Activity.RESULT_CANCELED, intent);
			searchActivity.finish();
		}else {
			searchActivity.submitSearch();
		}
	}
}
