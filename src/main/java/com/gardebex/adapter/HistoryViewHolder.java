package com.gardebex.adapter;

import android.widget.TextView;

/**
 * The views of one history row, kept as the row's tag.
 */
public class HistoryViewHolder {
	/**
	 * Found once when the row is inflated, then reused with the row.
	 */
	public TextView textView;
}
