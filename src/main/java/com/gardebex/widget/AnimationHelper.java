/*
 * Static helpers that load an animation resource and apply push-left or push-right transitions
 * when activities switch.
 */
package com.gardebex.widget;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gardebex.vseabrowser.R;

public class AnimationHelper {
	public static Animation loadAnimation(Context context, int animationId) {
		// A null context returns null instead of throwing, so callers must check the result.
		if (context == null) {
			return null;
		}
		return AnimationUtils.loadAnimation(context, animationId);
	}

	/**
	 * The context must be an Activity or the cast throws; the override takes effect only when
	 * called right after startActivity or finish.
	 */
	public static void enterTransition(Context context) {
		((Activity) context).overridePendingTransition(R.anim.vsea_ui_push_left_in, R.anim.vsea_ui_push_left_out);
	}

	public static void exitTransition(Context context) {
		((Activity) context).overridePendingTransition(R.anim.vsea_ui_push_right_in, R.anim.vsea_ui_push_right_out);
	}
}
