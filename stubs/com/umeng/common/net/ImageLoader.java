/*
 * Stand-in for the ad SDK's image loader (outside code): fetches an image URL on a background
 * thread, shows it in the ImageView and reports to the listener on the main thread.
 */
package com.umeng.common.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

	/**
	 * context, useCache and animation are ignored: the image always comes from the URL.
	 */
	public static void loadImage(final Context context, final ImageView view, final String url,
			final boolean useCache, final ImageLoadListener listener, final Animation animation) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					byte[] data = read(new URL(url).openStream());
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					main.post(new Runnable() {
						public void run() {
							if (bitmap != null) {
								view.setImageBitmap(bitmap);
							}
							if (listener != null) {
								listener.onResult(bitmap != null ? LoadStatus.SUCCESS : LoadStatus.FAIL);
							}
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							if (listener != null) {
								listener.onFailure(new LoadFailure(url, e));
							}
						}
					});
				}
			}
		}.start();
	}

	private static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
