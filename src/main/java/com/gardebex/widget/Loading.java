/*
 * Fixed-size loading view that always measures as a 48 dp square. When inflated from XML it starts
 * an endlessly repeating loading animation.
 */
package com.gardebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.gardebex.vseabrowser.R;
import com.gardebex.vseabrowser.Vsea;

public class Loading extends View {
	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
	private static final int STYLE_DEFAULT = 1;
	private static final int STYLE_NONE = -1;
	private static final String TAG_KEY = "tag";
	private int extraSize;
	private int sizePx;
	private int style;

	public Loading(Context context, int style) {
		super(context);
		this.style = style;
		// Only the XML constructor starts the animation; views built in code stay still unless
		// they are animated elsewhere.
		sizePx = Vsea.dipToPx(48.0F);
	}

	public Loading(Context context, AttributeSet attrs) {
		super(context, attrs);

		sizePx = Vsea.dipToPx(48.0F);
		startSpinner();
	}

	public Loading(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		sizePx = Vsea.dipToPx(48.0F);
	}

	/**
	 * The result of loadAnimation is used without a null check; it is non-null whenever the view
	 * has a context.
	 */
	private void startSpinner() {
		Animation animation = AnimationHelper.loadAnimation(getContext(),
				R.anim.vsea_ui_loading_loading);

		animation.setRepeatCount(Animation.INFINITE);
		startAnimation(animation);
	}

	private void stopSpinner() {
		clearAnimation();
	}

	/**
	 * Both measure specs are ignored, so layout width and height attributes do not change the
	 * view's size.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(sizePx, sizePx);
	}

	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
}
