/*
 * Opens the system settings from a dialog button so the user can turn on networking.
 */
package com.gardebex.vseabrowser;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

class NetworkSettingsListener implements DialogInterface.OnClickListener {

	final WelcomeActivity activity;

	NetworkSettingsListener(final WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// API 14 and later open the general settings screen, and older versions open the wireless
		// settings screen.
		if (Build.VERSION.SDK_INT >= 14) {
			activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else {
			activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

}
