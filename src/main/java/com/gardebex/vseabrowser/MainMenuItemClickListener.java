/*
 * Dispatches taps on the main bottom menu by position: 0 back, 1 forward, 2 show or hide the menu
 * layout, 3 load the home URL, 4 save the current URL and page title. Positions 1, 3 and 4 close
 * an open menu layout first, then act. Any other position does nothing.
 */
package com.gardebex.vseabrowser;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class MainMenuItemClickListener implements AdapterView.OnItemClickListener {

	final MainActivity activity;

	MainMenuItemClickListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			// While the menu layout is open, position 0 only closes it, and going back needs
			// another tap.
			if (activity.menuLayout.getVisibility() == View.VISIBLE) {
				activity.menuLayout.setVisibility(View.GONE);
			} else {
				if (activity.webView.canGoBack()) {
					activity.goBackInHistory();
				}
			}
			break;
		case 1:
			if (activity.menuLayout.getVisibility() == View.VISIBLE) {
				activity.menuLayout.setVisibility(View.GONE);
			}
			// Unlike back, forward runs without first checking whether the web view can go
			// forward.
			activity.webView.goForward();
			break;
		case 2:
			if (activity.menuLayout.getVisibility() == View.VISIBLE) {
				// Hiding plays menuHideAnim and then sets INVISIBLE, while other positions set
				// GONE without animation; showing sets VISIBLE before menuShowAnim plays.
				activity.menuLayout.startAnimation(activity.menuHideAnim);
				activity.menuLayout.setVisibility(View.INVISIBLE);
			} else {
				activity.menuLayout.setVisibility(View.VISIBLE);
				activity.menuLayout.startAnimation(activity.menuShowAnim);
			}
			break;
		case 3:
			if (activity.menuLayout.getVisibility() == View.VISIBLE) {
				activity.menuLayout.setVisibility(View.GONE);
			}
			activity.webView.loadUrl(activity.homeUrl);
			break;
		case 4:
			if (activity.menuLayout.getVisibility() == View.VISIBLE) {
				activity.menuLayout.setVisibility(View.GONE);
			}
			String currentUrl = activity.addressButton.getText().toString();
			if (currentUrl.startsWith("http://")) {
				// An empty title shows the current_title_unavailable toast instead of recording.
				if (!"".equals(activity.webView.getTitle())) {
					activity.urlTitleRecorder.record(currentUrl, activity.webView.getTitle());
				} else {
					Toast.makeText(activity, activity.getResources().getString(R.string.current_title_unavailable), Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

}
