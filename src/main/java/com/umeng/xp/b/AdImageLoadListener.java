package com.umeng.xp.b;

import android.view.View;
import android.widget.ImageView;

import com.umeng.common.net.ImageLoadListener;
import com.umeng.common.net.LoadFailure;
import com.umeng.common.net.LoadStatus;

import java.util.List;

class AdImageLoadListener implements ImageLoadListener {

	final AdImageCallback adapter;
	private final AdLoadListener pagerAdapter;
	private final ImageView imageView;
	private final List list;

	AdImageLoadListener(AdImageCallback adapter,
			AdLoadListener pagerAdapter, ImageView imageView, List list) {
		this.adapter = adapter;
		this.pagerAdapter = pagerAdapter;
		this.imageView = imageView;
		this.list = list;
	}

	@Override
	public void onResult(LoadStatus sUrl) {
		// Only SUCCESS shows the image and hands over the list; other statuses leave everything
		// unchanged.
		if (sUrl == LoadStatus.SUCCESS) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setClickable(true);
			pagerAdapter.onLoaded(list);
		}
	}

	@Override
	public void onFailure(LoadFailure failMsg) {
		 // Failure passes the image view back so the pager can decide what to show.
		 pagerAdapter.onLoadFailed(imageView);
	}

}
