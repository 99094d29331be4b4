/*
 * Feeds an ExpandableListView from two parallel lists. groups holds one map per group, with the
 * name under group. childList holds, at the same index, a list of child maps with childtitle and
 * childinfo. Group rows show the name and a down or up arrow that follows the expansion state, and
 * child rows show the title and info text. Rows are inflated fresh on each call and ids are bare
 * positions, so hasStableIds reports false.
 */
package com.gardebex.vseabrowser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class BookMarkExpandableAdapter extends BaseExpandableListAdapter {

	final BookMark bookMark;
	/**
	 * One map per group; getGroupView reads its group key.
	 */
	List groups;
	/**
	 * Parallel to groups: entry i is the list of child maps for group i, so both lists must have
	 * the same length and order.
	 */
	List childList;
	private Context context;

	public BookMarkExpandableAdapter(final BookMark bookMark,
			Context context, List groups, List childList) {
		this.bookMark = bookMark;
		this.groups = groups;
		this.childList = childList;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List) this.childList.get(groupPosition))
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is only the position inside its group, so two groups share ids;
		// hasStableIds returns false to match.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The same child map is looked up twice, once for each key it supplies.
		String childTitle = (String) ((Map) getChild(groupPosition, childPosition))
				.get("childtitle");
		String childInfo = (String) ((Map) getChild(groupPosition, childPosition))
				.get("childinfo");
		// convertView is not reused; each call inflates a new row through the stored context.
		LinearLayout childLayout = (LinearLayout) ((LayoutInflater) context
				.getSystemService("layout_inflater")).inflate(
				R.layout.vsea_bookmark_listitem, null);
		TextView childTitleView = (TextView) childLayout
				.findViewById(R.id.bookmark_title);
		childTitleView.setText(childTitle);
		TextView childInfoView = (TextView) childLayout
				.findViewById(R.id.bookmark_url);
		childInfoView.setText(childInfo);
		ImageView imageView = (ImageView) childLayout
				.findViewById(R.id.bookmark_title_image);
		return childLayout;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group index must have a child list here, or this lookup throws.
		return ((List) this.childList.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String groupName = (String) ((Map) this.groups.get(groupPosition))
				.get("group");

		// The recycled view passed in is overwritten by a new inflation that uses the BookMark
		// activity as context, not the stored context field.
		convertView = LayoutInflater.from(bookMark).inflate(
				R.layout.vsea_bookmark_groupexpand, null);

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.bookmark_group_image);

		// A collapsed group shows the down arrow and an expanded group shows the up arrow.
		if (!isExpanded) {
			imageView.setBackgroundResource(R.drawable.down);
		} else {
			imageView.setBackgroundResource(R.drawable.up);
		}

		TextView textView = (TextView) convertView
				.findViewById(R.id.bookmark_group);
		textView.setText(groupName);
		// setTextSize(float) uses scaled pixels, so 20 follows the user's font scale.
		textView.setTextSize(20);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, which the list needs before BookMarkChildClickListener can
		// receive child taps.
		return true;
	}

}
