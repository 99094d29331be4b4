/*
 * Stand-in for the support library's PagerAdapter (the deprecated View forms of its members):
 * supplies the pages a ViewPager shows.
 */
package android.support.v4.view;

import android.os.Parcelable;
import android.view.View;

public abstract class PagerAdapter {

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	public abstract Parcelable saveState();

	public abstract void restoreState(Parcelable state, ClassLoader loader);

	public abstract void startUpdate(View container);

	public abstract Object instantiateItem(View container, int position);

	public abstract void destroyItem(View container, int position, Object object);

	public abstract void finishUpdate(View container);
}
