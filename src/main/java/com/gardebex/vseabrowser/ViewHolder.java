/*
 * Holds the child views of one download row so that recycled rows need no new lookups; each
 * adapter fills only the fields its layout has.
 */
package com.gardebex.vseabrowser;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewHolder{
	ImageView fileIcon;
	ImageView thumbnail;
	TextView titleText;
	ProgressBar progressBar;
	TextView sizeText;
	TextView statusText;
	ImageView stateIcon;
	CheckBox checkBox;
}
