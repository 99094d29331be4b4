/*
 * Shows each label in the platform's one-line list row and repaints all rows whenever the focus
 * moves.
 */
package com.gardebex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Search type labels; the label at the focus position is shown white, the others gray.
 */
public class KeywordAdapter extends ArrayAdapter<String> {

	/**
	 * Starts at 0, so the first label is white until setFocusPosition runs.
	 */
	private int focusPosition;

	public KeywordAdapter(Context context, String[] labels) {
		super(context, android.R.layout.simple_list_item_1, labels);
	}

	public void setFocusPosition(int position) {
		focusPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView label = (TextView) super.getView(position, view, parent);
		// The color is set on every call because a recycled row may still carry the other color.
		label.setTextColor(position == focusPosition ? Color.WHITE : Color.GRAY);
		return label;
	}
}
