/*
 * Stand-in for the ad SDK's image loader (outside code): fetches an image URL on a background
 * thread, optionally through a file in the app's cache folder, shows it in the ImageView and
 * reports to the listener on the main thread.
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
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageLoader {

	/**
	 * useCache: read the image from, or keep it in, the cache folder. animation: started on the
	 * view when the image is shown; may be null.
	 */
	public static void loadImage(final Context context, final ImageView view, final String url,
			final boolean useCache, final ImageLoadListener listener, final Animation animation) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					File file = new File(context.getCacheDir(), "img_" + Integer.toHexString(url.hashCode()));
					byte[] data = read(useCache && file.exists() ? new FileInputStream(file)
							: new URL(url).openStream());
					if (useCache && !file.exists()) {
						OutputStream out = new FileOutputStream(file);
						out.write(data);
						out.close();
					}
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					main.post(new Runnable() {
						public void run() {
							if (bitmap != null) {
								view.setImageBitmap(bitmap);
								if (animation != null) {
									view.startAnimation(animation);
								}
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
