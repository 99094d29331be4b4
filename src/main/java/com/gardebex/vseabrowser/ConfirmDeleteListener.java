/*
 * Runs when the delete-all dialog is confirmed. It removes the completed records from the download
 * database and, only if that succeeds, reloads the completed list from the database into the
 * adapter. It then cleans the download directory either way.
 */
package com.gardebex.vseabrowser;

import android.content.DialogInterface;

import com.gardebex.download.DownloadTask;
import com.gardebex.store.DownloadDatabase;
import com.gardebex.util.CacheCleaner;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final MyDownloadActivity downloadActivity;

	ConfirmDeleteListener(MyDownloadActivity activity){
		downloadActivity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(DownloadDatabase.deleteCompleted()){
			downloadActivity.downloadedAdapter.setItems(DownloadDatabase.loadCompleted());
		}
		CacheCleaner.clean(DownloadTask.getDownloadDir());
	}
}
