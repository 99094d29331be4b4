/*
 * Receives a dialog button click for the download screen; the click method body is empty, so
 * pressing the button runs no code here.
 */
package com.gardebex.vseabrowser;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final MyDownloadActivity downloadActivity;

	CancelDialogListener(MyDownloadActivity activity){
		downloadActivity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
