package com.umeng.xp.b;

import android.content.Context;
import android.widget.ImageView;

import com.umeng.common.net.ImageLoader;
import com.umeng.xp.ads.DataCallback;
import com.umeng.xp.PopupOkListener;

import java.util.List;

class HistoryExpandableAdapter implements DataCallback {

	private final Context context;
	private final ImageView imageView;
	private final HistoryPagerAdapter pagerAdapter;
	private final PopupOkListener popupOkListener;

	HistoryExpandableAdapter(HistoryPagerAdapter pagerAdapter,
			PopupOkListener popupOkListener, Context context,
			ImageView imageView) {
		this.pagerAdapter = pagerAdapter;
		this.popupOkListener = popupOkListener;
		this.context = context;
		this.imageView = imageView;
	}

	@Override
	public void onDataLoaded(int errCode, List list) {
		// An error code of 0 is routed to onEmpty; any other code goes on to load the image.
		if (errCode == 0) {
			pagerAdapter.onEmpty(errCode);
		} else {
			// With no image URL, no pager callback is made at all.
			if (popupOkListener.imageUrl != null) {
				PageChangeListener callback = new PageChangeListener(this,
						pagerAdapter, imageView, list);
				// The list reaches the pager only through the image load's callback.
				ImageLoader.loadImage(context, imageView, popupOkListener.imageUrl, false,
						callback, null);
			}
		}

	}
}
