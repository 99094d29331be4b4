/*
 * Fills the list of running downloads, with the row count taken from the activity's
 * downloadingCount. For each row it reads the task at that position in downloadingTasks and the
 * checked flag in downloadingChecked. It then draws the title, progress, size and state. It tags
 * the progress bar, size text, status text and checkbox with the position, so
 * DownloadScreenHandler and the click listeners can find them. Each bind attaches a new
 * DownloadTaskListener to the matching live task, and that listener is how later progress reaches
 * the screen.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardebex.download.DownloadTask;
import com.gardebex.util.DeviceUtils;

import java.io.File;

public class DownloadingAdapter extends BaseAdapter {
	final MyDownloadActivity downloadActivity;
	private LayoutInflater inflater;
	private View listView;
	public DownloadingAdapter(MyDownloadActivity downloadActivity, Context context, ListView listView){
		super();
		this.downloadActivity = downloadActivity;
		this.inflater = LayoutInflater.from (context);
		this.listView = listView;
	}
	@Override
	public int getCount() {
		// The count comes from a separate field, so it must not exceed the sizes of
		// downloadingTasks and downloadingChecked, or getView reads past them.
		return downloadActivity.downloadingCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when the row is inflated, then kept in the tag for
		// recycled rows.
		if(view==null){
			view = inflater.inflate(R.layout.download_downing_item,null);
			holder = new ViewHolder();

			holder.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
			holder.titleText = (TextView)view.findViewById(R.id.downloading_title);
			holder.progressBar = (ProgressBar)view.findViewById(R.id.downloading_progress);
			holder.sizeText = (TextView)view.findViewById(R.id.downloading_size);
			holder.statusText = (TextView)view.findViewById(R.id.downloading_status);
			holder.stateIcon = (ImageView)view.findViewById(R.id.downloading_state);
			holder.checkBox = (CheckBox)view.findViewById(R.id.downloading_selector);

			view.setTag(holder);
		}
		else{
			holder = (ViewHolder)view.getTag();
		}

		// Visibility is set on every bind, because a recycled row may come from the other mode.
		if (downloadActivity.editMode)
		{
			downloadActivity.showView(holder.checkBox);
		}
		else
		{
			downloadActivity.hideView(holder.checkBox);
		}
		if(getCount()>0){
			holder.checkBox.setChecked((Boolean)downloadActivity.downloadingChecked.get(position));
			// Tags are reset on every bind, so a recycled row answers to its current position,
			// e.g. "progress3" for row 3.
			holder.progressBar.setTag("progress"+position);
			holder.sizeText.setTag("size"+position);
			holder.statusText.setTag("state"+position);
			holder.checkBox.setTag("checkBox"+position);
			DownloadTask task = (DownloadTask) (downloadActivity.downloadingTasks).get(position);
			// The shared selectedTask field is overwritten by each row's bind, so it holds the
			// live task of the row bound last.
			downloadActivity.selectedTask = downloadActivity.findTask(task);
			holder.titleText.setText(task.getTitle());
			holder.progressBar.setProgress(task.getProgress());
			holder.thumbnail.setImageBitmap(DeviceUtils.getFileIcon(downloadActivity,new File(task.getSavePath()+task.getTitle())));
			updateViewState(holder, task);
			// Total size in megabytes: 10,485,760 bytes gives 10.0 before formatting.
			String sizeSum = downloadActivity.sizeFormat.format((task.getSize ()*1.0)/(1024*1024));
			String sizeDowning = downloadActivity.sizeFormat.format((task.getDownloadedSize ()*1.0)/(1024*1024));
			holder.sizeText.setText(sizeDowning + "M/" + sizeSum + "M");
			// This icon choice repeats what updateViewState sets for states 0, 2 and 3 just above.
			if(task.getState() == 0){
				holder.stateIcon.setBackgroundResource(R.drawable.download_play);
			}
			else if(task.getState()==2){
				holder.stateIcon.setBackgroundResource(R.drawable.download_error);

			}
			else if(task.getState()==3){
				holder.stateIcon.setBackgroundResource(R.drawable.download_stop);
			}

			// When a live task is found, its state and downloaded size replace the values of the
			// list's copy, while the total stays from the list copy.
			if(downloadActivity.selectedTask!=null){
				updateViewState(holder, downloadActivity.selectedTask);
				sizeDowning = downloadActivity.sizeFormat.format((downloadActivity.selectedTask.getDownloadedSize ()*1.0)/(1024*1024));
				holder.sizeText.setText(sizeDowning + "M/" + sizeSum + "M");
			}

			if(downloadActivity.selectedTask!=null){
				// Listening is set up here, during binding, so a task gets progress callbacks
				// after its row has been drawn.
				downloadActivity.selectedTask.setListener(new DownloadTaskListener(this, downloadActivity.selectedTask, position));
			}
		}

		return view;
	}
	/**
	 * Sets the progress bar, status label and icon for the codes 0, 2, 3 and 5; any other code
	 * leaves the row as it is.
	 */
	private void updateViewState(ViewHolder holder, DownloadTask task){
		switch (task.getState()) {

			// downloading
			case 0:
				holder.progressBar.setIndeterminate(false);
				downloadActivity.showView(holder.progressBar);
				holder.progressBar.setProgress(task.getProgress());
				holder.statusText.setText("缓存中");
				holder.stateIcon.setBackgroundResource(R.drawable.download_play);
				break;
			// error
			case 2:
				downloadActivity.hideView(holder.progressBar);
				holder.statusText.setText("缓存异常");
				holder.stateIcon.setBackgroundResource(R.drawable.download_error);
				break;
			// paused
			case 3:
				// An indeterminate bar is shown for a paused task instead of its percentage.
				holder.progressBar.setIndeterminate(true);
				downloadActivity.showView(holder.progressBar);
				holder.statusText.setText("已暂停");
				holder.stateIcon.setBackgroundResource(R.drawable.download_stop);
				break;
			// waiting
			case 5:
				holder.progressBar.setIndeterminate(false);
				downloadActivity.showView(holder.progressBar);
				holder.progressBar.setProgress(task.getProgress());
				holder.statusText.setText("等待中");
				break;
			default:
				break;
		}
	}



}
