/*
 * Stand-in for the support library's ViewPager: shows one page of its adapter at a time (the
 * others are gone, not scrolled aside as in the library's), changed by setCurrentItem or a
 * horizontal fling, and tells its OnPageChangeListener.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float offset, int offsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private PagerAdapter adapter;
	private OnPageChangeListener listener;
	private final List<Object> pages = new ArrayList<Object>();
	private int current;
	private boolean populated;
	private final GestureDetector flingDetector;

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				setCurrentItem(velocityX < 0 ? current + 1 : current - 1);
				return true;
			}
		});
	}

	public void setAdapter(PagerAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.startUpdate(this);
			for (int i = 0; i < pages.size(); i++) {
				this.adapter.destroyItem(this, i, pages.get(i));
			}
			this.adapter.finishUpdate(this);
		}
		pages.clear();
		this.adapter = adapter;
		current = 0;
		populated = false;
	}

	/** Makes the pages at the first measure, as a caller may fill its pages after setAdapter. */
	private void populate() {
		if (populated || adapter == null) {
			return;
		}
		populated = true;
		adapter.startUpdate(this);
		for (int i = 0; i < adapter.getCount(); i++) {
			pages.add(adapter.instantiateItem(this, i));
		}
		adapter.finishUpdate(this);
		showCurrent();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		populate();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int item) {
		populate();
		if (item < 0 || item >= pages.size() || item == current) {
			return;
		}
		current = item;
		showCurrent();
		if (listener != null) {
			listener.onPageScrolled(item, 0F, 0);
			listener.onPageSelected(item);
			listener.onPageScrollStateChanged(0);
		}
	}

	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
		showCurrent();
	}

	private void showCurrent() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean shown = current < pages.size() && adapter.isViewFromObject(child, pages.get(current));
			child.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return flingDetector.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		flingDetector.onTouchEvent(event);
		return true;
	}
}
