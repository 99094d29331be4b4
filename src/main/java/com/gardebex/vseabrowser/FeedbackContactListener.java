/*
 * Moves contact details between three input fields on a form activity and two maps: one with phone
 * and qq, one with email. The first callback reads the fields and passes the maps to b_2.a and
 * b_2.b. The second writes the maps it is given back into the fields.
 */
package com.gardebex.vseabrowser;

import android.app.Activity;
import android.widget.EditText;

import com.umeng.fb.b_2;

import java.util.HashMap;
import java.util.Map;

class FeedbackContactListener implements com.umeng.fb.c.b {

	final MainActivity activity;

	FeedbackContactListener(final MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(Activity form) {
		// The form must contain the input_phone, input_qq and input_email views; if one is
		// missing, findViewById returns null and getText throws.
		EditText phoneNum = (EditText) form.findViewById(R.id.input_phone);
		EditText qqNum = (EditText) form.findViewById(R.id.input_qq);
		EditText emailId = (EditText) form.findViewById(R.id.input_email);
		Map<String, String> contact = new HashMap<String, String>();
		contact.put("phone", phoneNum.getText().toString());
		contact.put("qq", qqNum.getText().toString());
		b_2.a(contact);

		Map<String, String> email = new HashMap<String, String>();
		email.put("email", emailId.getText().toString());
		b_2.b(email);
	}

	@Override
	public void a(Activity form, Map contact, Map email) {
		EditText phoneNum = (EditText) form.findViewById(R.id.input_phone);
		EditText qqNum = (EditText) form.findViewById(R.id.input_qq);
		EditText emailId = (EditText) form.findViewById(R.id.input_email);
		// Either map may be null, and the fields it would fill then keep their current text.
		if (email != null) {
			emailId.setText((CharSequence) email.get("email"));
		}
		if (contact != null) {
			phoneNum.setText((CharSequence) contact.get("phone"));
			qqNum.setText((CharSequence) contact.get("qq"));
		}
	}

}
