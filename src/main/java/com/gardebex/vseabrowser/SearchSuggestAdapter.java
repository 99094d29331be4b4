package com.gardebex.vseabrowser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows suggestion strings; items must hold CharSequence values.
 */
class SearchSuggestAdapter extends BaseAdapter {
	private ArrayList items;
	final Search2Activity searchActivity;

	public SearchSuggestAdapter(Search2Activity activity, ArrayList items){
		searchActivity = activity;
		this.items = items;
	}
	@Override
	public int getCount() {
		return items.size();

	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Text is set on every call, not only when a row is first inflated, so a recycled view shows the text of its
		// new position.
		if(view==null){
			view = searchActivity.inflater.inflate(R.layout.search_suggest_list_item,null);
		}
		TextView historyText = (TextView)view.findViewById(R.id.search_suggest_item_text);
		historyText.setText((CharSequence)items.get(position));
		return view;
	}
}
