/*
 * Stand-in for the support library's PagerAdapter, under the short member names this code
 * calls (a: start of an update, b: its end). Supplies the pages a ViewPager shows.
 */
package android.support.v4.view;

import android.os.Parcelable;
import android.view.View;

public abstract class PagerAdapter {

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	public abstract Parcelable saveState();

	public abstract void restoreState(Parcelable state, ClassLoader loader);

	public abstract void a(View container);

	public abstract Object instantiateItem(View container, int position);

	public abstract void destroyItem(View container, int position, Object object);

	public abstract void b(View container);
}
