/*
 * Shows a short toast through Vsea.appContext when a message with what equal to 100 arrives; other
 * messages show no toast.
 */
package com.gardebex.vseabrowser;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ToastHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			Toast.makeText(Vsea.appContext, "该文件已经存在SD卡中", Toast.LENGTH_SHORT)
					.show();
			break;
		}
		super.handleMessage(msg);
	}

}
