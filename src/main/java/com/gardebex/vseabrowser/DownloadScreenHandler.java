/*
 * Runs the download screen's updates on the UI thread, with the message code choosing the action.
 * Task callbacks from DownloadTaskListener send 13, 20, MSG_REFRESH and 22. Clicks send 16, and
 * the screen sends the two delete codes. Every branch reads the activity's shared lists, and each
 * checked-flag list is indexed in parallel with its task list: downloadingChecked with
 * downloadingTasks, and checkedItems with completedTasks.
 */
package com.gardebex.vseabrowser;

import static com.gardebex.vseabrowser.MyDownloadActivity.MSG_DELETE;
import static com.gardebex.vseabrowser.MyDownloadActivity.MSG_DELETE_ALL;
import static com.gardebex.vseabrowser.MyDownloadActivity.MSG_REFRESH;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardebex.download.DownloadManager;
import com.gardebex.download.DownloadTask;

import java.io.File;

class DownloadScreenHandler extends Handler {
	final MyDownloadActivity downloadActivity;

	DownloadScreenHandler(MyDownloadActivity downloadActivity){
		super();
		this.downloadActivity = downloadActivity;
	}
	@Override
	public void handleMessage(Message msg) {
		ProgressBar handlerProgressBar;
		TextView handlerTextView;
		switch(msg.what){
		// refresh the list; 20 comes when a task is added, paused, waiting, stopped or cancelled
		case 20:
		case MSG_REFRESH:{
			downloadActivity.refreshList();
			downloadActivity.notifyDataChanged();
			break;
		}
		// delete the checked files
		case MSG_DELETE:{
			// The open page decides the target: running tasks go through DownloadManager, while
			// finished ones are removed file by file.
			if (downloadActivity.isDownloadingPage) {
				// A true flag at index i selects the task at the same index i, so both lists must
				// have the same length and order.
				for(int i=0; i<downloadActivity.downloadingChecked.size (); i++){
					if((Boolean) downloadActivity.downloadingChecked.get (i)){
						// Stops the live task, then deletes its notification, file and record.
						DownloadManager.deleteTask(((DownloadTask) downloadActivity.downloadingTasks.get(i)).getTitle (), ((DownloadTask) downloadActivity.downloadingTasks.get(i)).getSavePath ());
					}
				}
			}
			else {
				for(int i=0; i<downloadActivity.checkedItems.size (); i++){
					if((Boolean) downloadActivity.checkedItems.get (i)){
						File f = new File (((DownloadTask) downloadActivity.completedTasks.get (i)).getSavePath () + ((DownloadTask) downloadActivity.completedTasks.get (i)).getTitle ());
						downloadActivity.deleteFile(f);
					}
				}
			}
			// The list is reloaded after the loop, so the indexes stay valid while the loop
			// deletes.
			downloadActivity.refreshList();
			break;

		}
		// reload after a task callback
		case 13:{
			// The position is read but not used below; the case reloads everything instead.
			int position = msg.arg2;
			downloadActivity.refreshList();
			downloadActivity.refreshDownloading();
			downloadActivity.refreshCompleted();
			downloadActivity.refreshList();
			downloadActivity.notifyDataChanged();
			break;
		}
		// delete the checked downloading files, or everything completed
		case MSG_DELETE_ALL:{
			if (downloadActivity.isDownloadingPage) {
				for(int i=0; i<downloadActivity.downloadingChecked.size (); i++){
					if((Boolean) downloadActivity.downloadingChecked.get (i)){
						DownloadManager.deleteTask(((DownloadTask) downloadActivity.downloadingTasks.get (i)).getTitle (), ((DownloadTask) downloadActivity.downloadingTasks.get (i)).getSavePath ());
					}
				}
			}
			else {
				// On the completed page no flags are read; the activity's confirmDeleteAll handles
				// the whole set.
				downloadActivity.confirmDeleteAll ();
			}
			downloadActivity.refreshList();
			break;
		}
		// item action
		case 16:{
			int position = msg.arg1;
			downloadActivity.handleItemAction (position);

			break;

		}
		// progress update
		case 22:{
			int progress = msg.arg1;
			int position = msg.arg2;
			DownloadTask dt = (DownloadTask) msg.obj;
			// Looks up the live task matching the message's task, so the sizes come from the
			// object that is actually downloading.
			DownloadTask selectedTask = downloadActivity.findTask(dt);

			// Views are found by the tags DownloadingAdapter set for this position; a row that is
			// not on screen gives null.
			handlerProgressBar = (ProgressBar)downloadActivity.listView.findViewWithTag("progress"+position);
			handlerTextView = (TextView)downloadActivity.listView.findViewWithTag("size"+position);
			TextView handlerStateText = (TextView)downloadActivity.listView.findViewWithTag("state"+position);
			if(handlerProgressBar!=null){
				handlerProgressBar.setProgress(progress);
			}
			if(handlerStateText!=null){

				// Sets the same label that updateViewState shows for state 0.
				handlerStateText.setText("缓存中");
			}

			// Without the size view or a matching task, the handler returns before touching the
			// size text.
			if(handlerTextView==null||selectedTask==null){
				return;
			}
			String sizeSum = downloadActivity.sizeFormat.format((selectedTask.getSize()*1.0)/(1024*1024));

			// Sizes are in megabytes: 1,572,864 of 10,485,760 bytes gives 1.5 and 10.0 before
			// sizeFormat formats them as "downloaded M/total M".
			handlerTextView.setText(downloadActivity.sizeFormat.format((selectedTask.getDownloadedSize()*1.0)/(1024*1024))+"M/"+sizeSum+"M");

			break;
		}

	}

	}
}
