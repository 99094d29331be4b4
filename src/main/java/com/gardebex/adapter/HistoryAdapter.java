/*
 * Backs a list view with the list it is given, which it holds rather than copies, so later changes
 * to that list reach the rows.
 */
package com.gardebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardebex.vseabrowser.R;

import java.util.ArrayList;

/**
 * Lists URL strings, one row each; a row's tag is its HistoryViewHolder.
 */
public class HistoryAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ArrayList items;

	public HistoryAdapter(Context context, ArrayList items) {
		inflater = LayoutInflater.from(context);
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
		// The position serves as the id, since the items carry no ids of their own.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HistoryViewHolder holder;
		// A new row is inflated and gets its holder once; a recycled row brings its holder as its
		// tag, which saves the view lookup.
		if (view == null) {
			view = inflater.inflate(R.layout.search_history_list_item, parent, false);
			holder = new HistoryViewHolder();
			holder.textView = (TextView) view.findViewById(R.id.search_history_item_text);
			view.setTag(holder);
		} else {
			holder = (HistoryViewHolder) view.getTag();
		}
		// Each item must be a CharSequence, or this cast fails.
		holder.textView.setText((CharSequence) items.get(position));
		return view;
	}
}
