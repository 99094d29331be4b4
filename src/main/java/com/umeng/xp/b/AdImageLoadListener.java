/*
 * Receives the result of loading an ad image and forwards it to an AdLoadListener, along with the
 * ad list captured when the load began. On success it shows the image view and makes it clickable
 * before handing over the list. On failure it hands over the view instead.
 */
package com.umeng.xp.b;

import android.view.View;
import android.widget.ImageView;

import com.umeng.common.net.ImageLoadListener;
import com.umeng.common.net.LoadFailure;
import com.umeng.common.net.LoadStatus;

import java.util.List;

class AdImageLoadListener implements ImageLoadListener {

	final AdImageCallback owner;
	private final AdLoadListener listener;
	private final ImageView imageView;
	private final List list;

	AdImageLoadListener(AdImageCallback owner,
			AdLoadListener listener, ImageView imageView, List list) {
		this.owner = owner;
		this.listener = listener;
		this.imageView = imageView;
		this.list = list;
	}

	@Override
	public void onResult(LoadStatus status) {
		// For any status other than SUCCESS, the listener gets no callback.
		if (status == LoadStatus.SUCCESS) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setClickable(true);
			listener.onLoaded(list);
		}
	}

	@Override
	public void onFailure(LoadFailure failure) {
		 // Failure passes the image view back so the listener can decide what to show.
		 listener.onLoadFailed(imageView);
	}

}
