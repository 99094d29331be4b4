/*
 * Rebuilds the suggestion list after every edit of the search box. Only afterTextChanged acts; the
 * other two callbacks are empty. Text in the box lists the history entries matching it, shows the
 * submit icon and sets one button label. An empty box lists the whole history, hides the icon and
 * sets the other label.
 */
package com.gardebex.vseabrowser;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
	final Search2Activity searchActivity;

	SearchTextWatcher(Search2Activity activity){
		searchActivity = activity;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		if(!(searchActivity.keywordInput.getText().toString().equals(""))) {
			searchActivity.resultList.setAdapter (new SearchSuggestAdapter(searchActivity,
					searchActivity.queryHistory(searchActivity.keywordInput.getText().toString()))
			);
			searchActivity.goButton.setText("确定");
			searchActivity.submitImage.setVisibility(View.VISIBLE);
		}
		else {
			searchActivity.resultList.setAdapter (new SearchSuggestAdapter(searchActivity,
					searchActivity.queryHistory(""))
			);
			// INVISIBLE keeps the icon's space in the layout, so the row does not shift as the
			// user types.
			searchActivity.submitImage.setVisibility(View.INVISIBLE);
			searchActivity.goButton.setText("取消");
		}


	}
}
