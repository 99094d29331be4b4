package com.umeng.xp.b;

import android.content.Context;
import android.widget.ImageView;

import com.umeng.common.net.ImageLoader;
import com.umeng.xp.ads.DataCallback;
import com.umeng.xp.Ad;

import java.util.List;

/**
 * Takes the fetched ad list and reports to the listener after the ad's image loads. Only an error
 * code of 0 is reported as empty.
 */
class AdImageCallback implements DataCallback {

	private final Context context;
	private final ImageView imageView;
	private final AdLoadListener listener;
	private final Ad ad;

	AdImageCallback(AdLoadListener listener,
			Ad ad, Context context,
			ImageView imageView) {
		this.listener = listener;
		this.ad = ad;
		this.context = context;
		this.imageView = imageView;
	}

	@Override
	public void onDataLoaded(int errCode, List list) {
		// An error code of 0 is routed to onEmpty; any other code goes on to load the image.
		if (errCode == 0) {
			// This branch is reached only when errCode is 0, so onEmpty always receives 0 here.
			listener.onEmpty(errCode);
		} else {
			// With no image URL, no listener callback is made at all.
			if (ad.imageUrl != null) {
				AdImageLoadListener callback = new AdImageLoadListener(this,
						listener, imageView, list);
				// The list reaches the listener only through the image load's callback.
				ImageLoader.loadImage(context, imageView, ad.imageUrl, false,
						callback, null);
			}
		}

	}
}
