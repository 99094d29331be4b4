package com.gardebex.vseabrowser;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.gardebex.util.DeviceUtils;
import com.gardebex.widget.VseaActivity;

/**
 * The launcher: updates the URL patterns from the pattern server (ConnectionCheckTask), which is
 * also the network check, then opens the browser. Its dialogs: no network at all (settings,
 * recheck, quit), a check that takes too long (retry, close, exit) and back (exit).
 */
public class WelcomeActivity extends VseaActivity {

	/**
	 * A check still running after this many milliseconds counts as failed.
	 */
	static final int CHECK_TIMEOUT = 20000;

	private final Handler handler = new Handler();
	private AsyncTask checkTask;
	/**
	 * The dialog appears only if the check is still running when CHECK_TIMEOUT expires. A finished
	 * check shows nothing.
	 */
	private final Runnable timeoutCheck = new Runnable() {
		public void run() {
			if (checkTask.getStatus() != AsyncTask.Status.FINISHED) {
				new AlertDialog.Builder(WelcomeActivity.this).setTitle("提示")
						.setMessage("连接服务器超时")
						.setPositiveButton("重试", new WelcomeRetryListener(WelcomeActivity.this))
						.setNeutralButton("关闭", new WelcomeDismissListener(WelcomeActivity.this))
						.setNegativeButton("退出", new WelcomeExitListener(WelcomeActivity.this))
						.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		if (DeviceUtils.isNetworkConnected(this)) {
			checkUpdate();
		} else {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage(R.string.ask_network_unavailable)
					.setPositiveButton("设置网络", new NetworkSettingsListener(this))
					.setNeutralButton("重新检测", new WelcomeRecheckListener(this))
					.setNegativeButton("退出", new WelcomeQuitListener(this)).show();
		}
	}

	void checkUpdate() {
		// The task reads its parameters as a String array.
		checkTask = new ConnectionCheckTask(this).execute((Object[]) new String[0]);
		// Removing first leaves a single pending timeout when a retry calls this again, so the
		// 20-second window restarts from the retry.
		handler.removeCallbacks(timeoutCheck);
		handler.postDelayed(timeoutCheck, CHECK_TIMEOUT);
	}

	/**
	 * Opens the browser once; a check that ends after the screen was closed opens nothing.
	 */
	void openMainActivity() {
		// The timeout is cancelled even when the screen is already finishing, so it cannot show a
		// dialog after the check has ended.
		handler.removeCallbacks(timeoutCheck);
		if (!isFinishing()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确定退出Vsea浏览器？")
					.setPositiveButton(R.string.confirm, new WelcomeExitConfirmListener(this))
					.setNegativeButton("取消", null).show();
			// Returning true consumes back, so the screen closes only through the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending timeout so it cannot build a dialog for a destroyed activity.
		handler.removeCallbacks(timeoutCheck);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.b.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.b.a(this);
	}
}
