/*
 * Backs the bookmark ViewPager with the activity's pageViews list, one view per page, through the
 * View-container callbacks. Each page object is the view itself, which is why isViewFromObject
 * compares by identity.
 */
package com.gardebex.vseabrowser;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class BookMarkPagerAdapter extends PagerAdapter {

	final BookMark bookMark;

	BookMarkPagerAdapter(final BookMark bookMark) {
		this.bookMark = bookMark;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return bookMark.pageViews.size();
	}

	@Override
	public Parcelable saveState() {
		// No state is saved or restored; pages come from pageViews each time.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) bookMark.pageViews.get(position), 0);
		// The view is added at child index 0 and is itself returned as the page object that
		// isViewFromObject matches.
		return bookMark.pageViews.get(position);
	}

	/**
	 * Removes the view found at position in pageViews rather than the object argument; under
	 * instantiateItem the two are the same view.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) bookMark.pageViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

}
