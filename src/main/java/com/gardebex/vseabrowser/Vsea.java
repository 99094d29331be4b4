package com.gardebex.vseabrowser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.BRIBEVAN.player.HLSApplication;
import com.gardebex.download.DownloadManager;

/**
 * The browser's Application: extends the player's, so both get their instance, and holds the
 * process-wide state the browser's parts share.
 */
public class Vsea extends HLSApplication {

	public static Context appContext;
	private static Vsea instance;
	private static ToastHandler toastHandler;
	/**
	 * Changed by the browser for every page; a media fetch for an older page stops.
	 */
	public static long lastPageTime;
	/**
	 * Download speed measured by PageFetcher.
	 */
	public static int downloadSpeed;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		toastHandler = new ToastHandler();
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static Vsea getInstance() {
		return instance;
	}

	public static void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static int dipToPx(float dip) {
		// Adding 0.5 before the int cast rounds to nearest. For example, 3 dip at density 1.5 is
		// 4.5 and becomes 5. This needs appContext, which is set in onCreate.
		return (int) (dip * appContext.getResources().getDisplayMetrics().density + 0.5F);
	}

	public static boolean isWifiConnected() {
		ConnectivityManager manager = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null for a network type the device lacks, hence the null check.
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}

	/**
	 * Saves url as name in the download directory; a file already saved gives the toast.
	 */
	public static void downloadFile(String url, String name) {
		// Each call starts its own thread and returns at once.
		new Thread(new DownloadManager(appContext, url, name)).start();
	}

	/**
	 * Tells the user that the file to download is already saved.
	 */
	public static void sendUpdateMessage() {
		toastHandler.sendEmptyMessage(100);
	}
}
