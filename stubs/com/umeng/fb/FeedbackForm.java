/*
 * Stand-in for the feedback SDK's form (outside code): a feedback text and the contact fields
 * input_phone, input_qq and input_email (layout umeng_fb_form, found by name as the SDK finds its
 * resources). On opening, the app's contact listener fills the fields with the saved contact; on
 * leaving, it saves them. Send only logs the text: there is no feedback server here.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class FeedbackForm extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("umeng_fb_form", "layout", getPackageName()));
		b_2.listener.a(this, b_2.read("contact."), b_2.read("email."));
	}

	@Override
	protected void onPause() {
		super.onPause();
		b_2.listener.a(this);
	}

	/**
	 * The send button (android:onClick).
	 */
	public void send(View view) {
		TextView text = (TextView) findViewById(getResources().getIdentifier("input_content", "id",
				getPackageName()));
		Log.d("Feedback", text.getText().toString());
		finish();
	}
}
