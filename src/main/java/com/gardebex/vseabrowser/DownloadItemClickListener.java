/*
 * Handles taps on a finished download. Outside edit mode it opens the saved file, whose path is
 * the save path joined to the title. In edit mode it flips that row's checkbox and records the new
 * state in checkedItems.
 */
package com.gardebex.vseabrowser;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.gardebex.download.DownloadTask;

import java.io.File;

class DownloadItemClickListener implements AdapterView.OnItemClickListener {
	final MyDownloadActivity downloadActivity;

	DownloadItemClickListener(MyDownloadActivity activity){
		downloadActivity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the task from the adapter's list, because getItem returns only the position.
		DownloadTask dt = (DownloadTask) downloadActivity.downloadedAdapter.getItems().get(position);
		String completedName = dt.getTitle();
		String completedDir = dt.getSavePath();
		if (!downloadActivity.editMode) {
			String filePath = completedDir + completedName;
			File openFile = new File(filePath);
			downloadActivity.openFile(openFile);
		}
		else {

			// Finds the checkbox by the tag CompletedDownloadAdapter.getView gave it, which exists
			// only for a row that has been bound.
			CheckBox checkBox = (CheckBox)downloadActivity.listView.findViewWithTag("checkBox"+position);

			checkBox.setChecked(!checkBox.isChecked());
			// Storing the state at the same index lets getView restore it when the row is redrawn
			// or recycled.
			if(checkBox.isChecked()){
				downloadActivity.checkedItems.set(position, true);
			}
			else{
				downloadActivity.checkedItems.set(position, false);
			}
		}
	}
}
