/*
 * Fills the list of finished downloads, with one row per task in the item list, which starts as
 * the activity's groupHeads. Each row shows the title, the size in megabytes and a file icon. In
 * edit mode it also shows a checkbox whose state is read from the activity's checkedItems at the
 * same position. The checkbox gets the tag "checkBox" plus the position, so
 * DownloadItemClickListener can find that row's checkbox and toggle it.
 */
package com.gardebex.vseabrowser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardebex.download.DownloadTask;
import com.gardebex.util.DeviceUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CompletedDownloadAdapter extends BaseAdapter {

	private List items;
	private LayoutInflater inflater;
	final  MyDownloadActivity hostActivity;
	private View listView;
	final MyDownloadActivity downloadActivity;


	public CompletedDownloadAdapter (MyDownloadActivity downloadActivity, Context context, ListView listView){
		super();
		this.downloadActivity = downloadActivity;
		this.hostActivity = downloadActivity;
		items = new ArrayList();
		// Keeps a reference to the activity's own list rather than a copy, so changes to it appear
		// on the next redraw.
		items = downloadActivity.groupHeads;
		inflater = LayoutInflater.from(context);
		this.listView = listView;
	}


	public List getItems() {
		return items;
	}
	/**
	 * Swaps in a new list and redraws at once; ConfirmDeleteListener calls this with the records
	 * reloaded after a delete.
	 */
	public void setItems(List items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	public int getCount() {
		return items.size();
	}
	/**
	 * Returns the position, not the task; callers that need the task read getItems(), as
	 * DownloadItemClickListener does.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: the child views are looked up once and kept in the tag, and every
		// later bind reuses them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.download_completed_item, null);
			holder = new ViewHolder();
			holder.fileIcon = (ImageView) convertView.findViewById(R.id.fileIcon);
			holder.thumbnail = (ImageView)convertView.findViewById(R.id.thumbnail);
			holder.titleText = (TextView) convertView.findViewById(R.id.downloading_title);
			holder.statusText = (TextView) convertView.findViewById(R.id.downloading_status);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.downloading_selector);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set on every bind, because a recycled row may have been shown in the other
		// mode.
		if (downloadActivity.editMode)
		{
			downloadActivity.showView(holder.checkBox);
		}
		else
		{
			downloadActivity.hideView(holder.checkBox);
		}
		if(getCount()>0){
			// checkedItems must hold a Boolean for each position; a missing or null entry fails on
			// unboxing here.
			holder.checkBox.setChecked((Boolean)downloadActivity.checkedItems.get(position));
		}
		holder.checkBox.setTag("checkBox"+position);
		DownloadTask dt = (DownloadTask)items.get(position);
		List tasks = (List) downloadActivity.tasksByName.get(dt.getTitle());
		holder.titleText.setText(dt.getTitle());
		DecimalFormat df = new DecimalFormat("#0.00");
		// Converts bytes to megabytes: 5,242,880 bytes gives 5.0, and the pattern shows it as
		// 5.00M.
		double fileSize = (dt.getSize()*1.0)/(1024*1024);
		holder.statusText.setText(df.format(fileSize) + "M");

		// The path is a plain join with no separator added, so a save path "dir/" and the title
		// "a.apk" give "dir/a.apk".
		holder.fileIcon.setImageBitmap(DeviceUtils.getFileIcon(downloadActivity, new File(dt.getSavePath()+dt.getTitle())));
		int size = tasks.size();
		return convertView;
	}

}
