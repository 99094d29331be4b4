/*
 * Decides what to do when the browser reports a download. With no mounted external storage it
 * shows a centered toast and stops. Otherwise it takes the file name after the last "/" in the
 * URL, decodes it, and lower-cases the part after the last ".". Audio, video and playlist
 * extensions get no dialog; any other name goes to the main screen's save dialog.
 */
package com.gardebex.vseabrowser;

import android.os.Environment;
import android.view.Gravity;
import android.webkit.DownloadListener;
import android.widget.Toast;

import java.net.URLDecoder;

class MainDownloadListener implements DownloadListener {
	final MainActivity mainActivity;

	MainDownloadListener(MainActivity mainActivity){
		super();
		this.mainActivity = mainActivity;
	}
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast toast = Toast.makeText(mainActivity, "请插入SD卡", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else {
			// Any query string stays in the name, so "a.mp4?x=1" gives the extension "mp4?x=1",
			// which still matches "mp4".
			String filename = url.substring (url.lastIndexOf ("/") + 1);
			filename = URLDecoder.decode (filename);
			// With no dot, lastIndexOf gives -1 and the whole name is tested, so a name like
			// "charts" matches "ts".
			String ext = filename.substring (filename.lastIndexOf (".") + 1, filename.length ()).toLowerCase ();
			if(ext.contains("m4a")
					||ext.contains ("mp3")||ext.contains("mid")||ext.contains("xmf")||ext.contains("ogg")||ext.contains("wav")){
				// audio files are not offered for saving
			}
			else if(ext.contains("ts")||ext.contains("3gp")||ext.contains("mp4")){
				// video files are not offered for saving
			}
			else if(ext.contains("m3u8")||ext.contains("asx")){
				// playlists are not offered for saving
			}
			else {
				mainActivity.showSaveDialog(url);
			}
		}
	}

}
