/*
 * Handles Search2Activity's five search-mode buttons and its keyword clear button by view id.
 * Picking a mode gives that button the bottom_color_bg drawable and white text, sets the other
 * four to a transparent background with gray text and changes the background logo. It also stores
 * the mode number in searchType: web 0, novel 1, shop 2, image 3, music 4. The clear button only
 * empties the keyword field, and any other id does nothing.
 */
package com.gardebex.vseabrowser;

import android.graphics.Color;
import android.view.View;

public class SearchTabClickListener implements View.OnClickListener {

	final Search2Activity activity;

	public SearchTabClickListener(Search2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case must reset all four other buttons, because nothing else removes an earlier
		// highlight.
		case R.id.search_mode_web:
			activity.webButton.setTextColor(Color.WHITE);
			activity.webButton.setBackgroundResource(R.drawable.bottom_color_bg);
			// setBackgroundColor(0) sets a fully transparent background, which replaces the
			// drawable an earlier selection put there.
			activity.imageButton.setBackgroundColor(0);
			activity.shopButton.setBackgroundColor(0);
			activity.novelButton.setBackgroundColor(0);
			activity.musicButton.setBackgroundColor(0);
			activity.imageButton.setTextColor(Color.GRAY);
			activity.shopButton.setTextColor(Color.GRAY);
			activity.novelButton.setTextColor(Color.GRAY);
			activity.musicButton.setTextColor(Color.GRAY);
			// Web mode has a logo of its own, and shop has another.
			activity.backgroundImage.setImageResource(R.drawable.baidu);
			// Each mode writes one fixed number, and 0 to 4 are the only values this listener puts
			// in searchType.
			activity.searchType = 0;
			break;
		case R.id.search_mode_novel:
			activity.novelButton
					.setBackgroundResource(R.drawable.bottom_color_bg);
			activity.imageButton.setBackgroundColor(0);
			activity.shopButton.setBackgroundColor(0);
			activity.musicButton.setBackgroundColor(0);
			activity.webButton.setBackgroundColor(0);
			activity.imageButton.setTextColor(Color.GRAY);
			activity.webButton.setTextColor(Color.GRAY);
			activity.shopButton.setTextColor(Color.GRAY);
			activity.novelButton.setTextColor(Color.WHITE);
			activity.musicButton.setTextColor(Color.GRAY);
			// Novel, image and music all set logo_tanhua, so among them only the highlight and
			// searchType differ.
			activity.backgroundImage.setImageResource(R.drawable.logo_tanhua);
			activity.searchType = 1;
			break;
		case R.id.search_mode_shop:
			activity.shopButton
					.setBackgroundResource(R.drawable.bottom_color_bg);
			activity.imageButton.setBackgroundColor(0);
			activity.webButton.setBackgroundColor(0);
			activity.novelButton.setBackgroundColor(0);
			activity.musicButton.setBackgroundColor(0);
			activity.imageButton.setTextColor(Color.GRAY);
			activity.webButton.setTextColor(Color.GRAY);
			activity.shopButton.setTextColor(Color.WHITE);
			activity.novelButton.setTextColor(Color.GRAY);
			activity.musicButton.setTextColor(Color.GRAY);
			activity.backgroundImage.setImageResource(R.drawable.logo_taobao);
			activity.searchType = 2;
			break;
		case R.id.search_mode_image:
			activity.imageButton
					.setBackgroundResource(R.drawable.bottom_color_bg);
			activity.webButton.setBackgroundColor(0);
			activity.shopButton.setBackgroundColor(0);
			activity.novelButton.setBackgroundColor(0);
			activity.musicButton.setBackgroundColor(0);
			activity.imageButton.setTextColor(Color.WHITE);
			activity.webButton.setTextColor(Color.GRAY);
			activity.shopButton.setTextColor(Color.GRAY);
			activity.novelButton.setTextColor(Color.GRAY);
			activity.musicButton.setTextColor(Color.GRAY);
			activity.backgroundImage.setImageResource(R.drawable.logo_tanhua);
			activity.searchType = 3;
			break;
		case R.id.search_mode_music:
			activity.musicButton
					.setBackgroundResource(R.drawable.bottom_color_bg);
			activity.imageButton.setBackgroundColor(0);
			activity.webButton.setBackgroundColor(0);
			activity.novelButton.setBackgroundColor(0);
			activity.shopButton.setBackgroundColor(0);
			activity.imageButton.setTextColor(Color.GRAY);
			activity.webButton.setTextColor(Color.GRAY);
			activity.shopButton.setTextColor(Color.GRAY);
			activity.novelButton.setTextColor(Color.GRAY);
			activity.musicButton.setTextColor(Color.WHITE);
			activity.backgroundImage.setImageResource(R.drawable.logo_tanhua);
			activity.searchType = 4;
			break;
		// Clearing the keyword leaves searchType and the button styling unchanged.
		case R.id.keyword_clear:
			activity.keywordInput.setText("");
			break;
		}
	}

}
