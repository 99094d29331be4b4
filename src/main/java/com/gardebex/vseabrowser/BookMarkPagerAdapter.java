package com.gardebex.vseabrowser;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages are the views held in bookMark.pageViews; each view is its own key object.
 */
class BookMarkPagerAdapter extends PagerAdapter {

	final BookMark bookMark;

	BookMarkPagerAdapter(final BookMark bookMark) {
		this.bookMark = bookMark;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Works because instantiateItem returns the page view itself.
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return bookMark.pageViews.size();
	}

	@Override
	public Parcelable saveState() {
		// No state is saved; pages are rebuilt from pageViews.
		return null;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public void startUpdate(View arg0) {
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView((View) bookMark.pageViews.get(arg1), 0);
		return bookMark.pageViews.get(arg1);
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) bookMark.pageViews.get(arg1));
	}

	@Override
	public void finishUpdate(View arg0) {
	}

}
