/*
 * Downloads an APK on the HTTP task's background thread, choosing external storage when it is
 * mounted and the app's internal files directory otherwise. The URL, method and post data given to
 * the constructor come back from the superclass and go into a FileRequest, whose download is given
 * the chosen path and the supplied handler.
 */
package com.gardebex.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obvivia.client.http.request.FileRequest;
import com.gardebex.util.SystemUtility;
import com.gardebex.vseabrowser.Vsea;

import java.io.File;

/**
 * apk下载任务
 * 
 */
public class ApkDownloadTask extends
		com.obvivia.client.http.task.HttpTask {

	private String fileName;

	private Handler handler;

	public ApkDownloadTask(String url, String method, String postData,
			String fileName, Handler handler) {
		super(url, method, postData);
		this.fileName = fileName;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(byte[]... bytes) {
		 String  filePath; 
	// Without mounted external storage, a second value from SystemUtility.getFlashSize() below
	// 10*1024 only raises a warning. The internal path is still chosen and the download still
	// runs.
	if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		long freeFlashSpace =SystemUtility.getFlashSize()[1];
		//没有SD卡时保存在内部存储上，空间不足时提醒用户
		if(freeFlashSpace < (10*1024)){
			CharSequence text = "手机存储空间不够，请清理空间";
			int duration = Toast.LENGTH_LONG;
			// This runs on a worker thread, so the toast is shown from the main looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast toast =Toast.makeText(Vsea.appContext, text, duration);
					toast.show();
				}
			});
		
		}
	filePath =Vsea.appContext.getFilesDir().toString()+File.separator+"vseabrowserarmv5.apk";	
	}else{	
		 filePath = Environment.getExternalStorageDirectory()
		+ "/vseabrowserarmv5.apk";
	}
		// The constructor's fileName argument is stored and passed through here
		// unchanged.
		FileRequest request = new FileRequest(getUrl(), fileName);
		request.setHeaders(getMethod(), getPostData());
		request.download(filePath, handler);
		return null;
	}
}
