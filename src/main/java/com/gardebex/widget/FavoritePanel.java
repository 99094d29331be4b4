/*
 * Builds a collapsible favorites grid backed by up to 8 numbered slots in the "collect"
 * preferences file, each slot holding a flag, a title and a URL. The in-memory list holds the
 * titles of flagged slots. Each change writes the slots first, then updates the list, then calls
 * refreshList to rebuild the adapter. Tapping an item opens its URL, long-pressing opens a shared
 * edit popup that is rebound for each item, and the header shows or hides the list. List entries
 * are matched to slots by title.
 */
package com.gardebex.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gardebex.util.PrefsHelper;
import com.gardebex.vseabrowser.R;
import com.gardebex.vseabrowser.Vsea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritePanel {
	PopupWindow popup;
	Button closeButton;
	Button deleteButton;
	EditText editText;
	/**
	 * Titles only, in slot order when loaded; the listener classes share this list and edit it in
	 * place.
	 */
	ArrayList favorites = new ArrayList();
	/**
	 * Mirrors the visibility of listContainer; it starts false to match the GONE set in initViews.
	 */
	boolean expanded = false;
	LinearLayout listContainer;
	private LinearLayout popupContent;
	Button saveButton;
	Context context;
	private GridView grid;
	private View rootView;
	TextView emptyText;
	private LinearLayout toggleHeader;

	public FavoritePanel(Context context) {
		this.context = context;
		// Inflated without a parent, so the layout params from the XML root are not applied until
		// the caller attaches getRootView.
		rootView = LayoutInflater.from(context).inflate(R.layout.vsea_ui_favorite_panel, null);
		initViews();
	}

	/**
	 * Wraps each title in a one-key map so SimpleAdapter can bind it to R.id.itemText in each
	 * cell; each refresh builds a new adapter instead of notifying the old one.
	 */
	private SimpleAdapter buildAdapter(ArrayList favorites) {
		List data = new ArrayList();

		for (int i = 0; i < favorites.size(); i++) {
			Map item = new HashMap();
			item.put("itemText", favorites.get(i));
			data.add(item);
		}

		String[] from = { "itemText" };
		int[] to = { R.id.itemText };
		SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.vsea_ui_favoriteshow_single, from, to);
		return adapter;
	}

	private void initViews() {
		// Favorites must be loaded before the adapter is built below, and the popup must exist
		// before the long-click listener uses its buttons.
		loadFavorites();
		initPopup();
		emptyText = (TextView) rootView.findViewById(R.id.itemText);
		listContainer = (LinearLayout) rootView.findViewById(R.id.listContainer);
		// The list starts hidden; PanelToggleListener shows it and sets expanded.
		listContainer.setVisibility(View.GONE);
		toggleHeader = (LinearLayout) rootView.findViewById(R.id.toggleHeader);
		toggleHeader.setOnClickListener(new PanelToggleListener(this));
		grid = (GridView) rootView.findViewById(R.id.favoritePanel);
		SimpleAdapter adapter = buildAdapter(favorites);
		grid.setAdapter(adapter);
		// A transparent selector removes the default highlight on pressed items.
		grid.setSelector(new ColorDrawable(0));
		grid.setOnItemClickListener(new FavoriteItemClickListener(this));
		grid.setOnItemLongClickListener(new FavoriteItemLongClickListener(this));
	}

	public View getRootView() {
		return rootView;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	/**
	 * The remark is the key that matches list entries to slots, so a title already in the list is
	 * rejected with a toast and nothing is written.
	 */
	public void addFavorite(String url, String remark) {
		int size = favorites.size();
		PrefsHelper.open("collect");
		for (int i = 0; i < size; i++) {
			if (favorites.get(i) != null && favorites.get(i).equals(remark)) {
				Toast.makeText(Vsea.appContext, "专属已经存在", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
		// Below 8 entries, the first unflagged slot takes the favorite. E.g. with slots 1 and 2
		// flagged, flag3, title3 and url3 are written and the title is appended. At 8 or more
		// entries, a dialog offers to overwrite instead.
		if (size < 8) {
			for (int i = 0; i < 8; i++) {
				if (!PrefsHelper.getBoolean("flag" + (i + 1), false)) {
					PrefsHelper.putBoolean("flag" + (i + 1), true);
					PrefsHelper.putString("title" + (i + 1), remark);
					PrefsHelper.putString("url" + (i + 1), url);
					PrefsHelper.commit();

					favorites.add(remark);
					Toast.makeText(Vsea.appContext, "添加专属成功", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
			refreshList();
			return;
		}
		// The confirm button passes url and remark to FavoriteAddConfirmListener, which overwrites
		// slot 1; cancel only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("现有专属项已超过8个，如添加将会覆盖现有专属项，"
				+ "如果不想覆盖可以先删除现有专属项后添加");
		builder.setTitle("提示");
		builder.setPositiveButton("确认添加",
				new FavoriteAddConfirmListener(this, url, remark));
		builder.setNegativeButton("取消", new FavoriteAddCancelListener(this));
		builder.create().show();
	}

	/**
	 * Appends the title of each flagged slot, slots 1 to 8 in order, without clearing the list
	 * first, so a second call adds duplicate entries.
	 */
	public void loadFavorites() {
		System.out.println("initData()=====");
		PrefsHelper.open("collect");
		for (int i = 0; i < 8; i++) {
			if (PrefsHelper.getBoolean("flag" + (i + 1), false)) {
				favorites.add(PrefsHelper.getString("title" + (i + 1), ""));
				System.out.println("title="
						+ PrefsHelper.getString("title" + (i + 1), ""));
			}
		}
	}

	/**
	 * Every change to the list needs this call to show on screen; emptyText is shown only when the
	 * list is empty.
	 */
	public void refreshList() {
		SimpleAdapter adapter = buildAdapter(favorites);
		grid.setAdapter(adapter);
		if (favorites.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
	}

	public void initPopup() {
		popupContent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.vsea_ui_updatefavoritepanel, null);
		saveButton = (Button) popupContent.findViewById(R.id.saveButton);
		deleteButton = (Button) popupContent.findViewById(R.id.deleteButton);
		closeButton = (Button) popupContent.findViewById(R.id.closeButton);
		// The close button starts with a listener that does nothing; each long press replaces it
		// with one that dismisses the popup.
		closeButton.setOnClickListener(new PanelNoOpListener(this));
		editText = (EditText) popupContent.findViewById(R.id.editText);
		// Full width and content height; it is focusable so the EditText inside can receive
		// typing.
		popup = new PopupWindow(popupContent, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.vsea_ui_bg_out));
		popup.setFocusable(true);
		popup.update();
	}
}
