/*
 * Runs a two-tap flow on the suggestion list. The first tap copies the row's text into the box,
 * lists the history entries matching it, and sets isSearching. The next tap shows a toast with the
 * keyword and launches the search. It then resets the list to the full history and clears the
 * flag.
 */
package com.gardebex.vseabrowser;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

class SearchResultClickListener implements AdapterView.OnItemClickListener {

	final Search2Activity searchActivity;

	SearchResultClickListener(Search2Activity activity){

		searchActivity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(searchActivity.isSearching){
			// The toast uses the tapped row's text only when the box is empty; launchSearchUrl
			// takes no argument either way.
			if(searchActivity.keywordInput.getText().toString().equals("")){
				TextView textView = (TextView) view.findViewById(R.id.search_suggest_item_text);
				String keyword = textView.getText().toString();
				Toast.makeText(searchActivity,"进入搜索"+keyword,Toast.LENGTH_SHORT).show();
				searchActivity.launchSearchUrl();
			}else {
				String keyword = searchActivity.keywordInput.getText().toString();
				Toast.makeText(searchActivity,"进入搜索"+keyword,Toast.LENGTH_SHORT).show();
				searchActivity.launchSearchUrl();
			}
			searchActivity.resultList.setAdapter (new SearchSuggestAdapter(searchActivity,
					searchActivity.queryHistory(""))
			);

			searchActivity.isSearching = false;
		}else {
		TextView textView = (TextView) view.findViewById(R.id.search_suggest_item_text);
		String content = textView.getText().toString();
		searchActivity.keywordInput.setText(content);
		searchActivity.resultList.setAdapter (new SearchSuggestAdapter(searchActivity,
				searchActivity.queryHistory(content))
		);

		searchActivity.isSearching = true;
		}
	}
}
