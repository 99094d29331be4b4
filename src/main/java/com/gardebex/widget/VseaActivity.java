/*
 * Activity base class whose finish override adds nothing to the default behavior.
 */
package com.gardebex.widget;

import android.app.Activity;

public class VseaActivity extends Activity {

	@Override
	public void finish() {
		super.finish();
	}
}
