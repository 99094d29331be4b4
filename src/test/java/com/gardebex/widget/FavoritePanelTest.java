/*
 * Robolectric tests of the favourites grid on MainActivity. Pages are added through the menu, a
 * repeated title is refused, a full panel asks before replacing slot one, and a long-press popup
 * deletes or renames an entry. assertStored opens a second MainActivity and compares its list with
 * main's to check that the entries were saved.
 */
package com.gardebex.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.gardebex.vseabrowser.MainActivity;
import com.gardebex.vseabrowser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

/** The favourites panel as the browser screen shows it; a page's title is its URL here. */
@RunWith(RobolectricTestRunner.class)
public class FavoritePanelTest {

    private MainActivity main;

    @Before
    public void openBrowser() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Shows the page, then presses the menu's "add favourite". */
    private void addPage(String url) {
        main.openUrl(url);
        WebView web = (WebView) main.findViewById(R.id.web_view);
        // Robolectric's WebView loads nothing, so onPageStarted is called by hand for the activity
        // to learn the current page.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        main.findViewById(R.id.menu_favorite).performClick();
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.favoritePanel);
    }

    private static List<Object> titles(Activity activity) {
        List<Object> titles = new ArrayList<Object>();
        ListAdapter adapter = grid(activity).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each grid item is a Map whose "itemText" entry is the title shown.
            titles.add(((Map) adapter.getItem(i)).get("itemText"));
        }
        return titles;
    }

    /** The same titles are stored: a new browser screen loads them anew (in slot order). */
    private void assertStored() {
        List<Object> stored = titles(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Compared as sets because a reloaded screen lists entries in slot order, which differs
        // from main's order once a freed slot is reused; the size check catches duplicates that a
        // set would hide.
        assertEquals(new TreeSet<Object>(titles(main)), new TreeSet<Object>(stored));
        assertEquals(titles(main).size(), stored.size());
    }

    /** Long press on an entry, then a button of its edit popup. */
    private View editPopup(int position) {
        // Calls the listener directly, with a null view and the position as id.
        grid(main).getOnItemLongClickListener().onItemLongClick(grid(main), null, position, position);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    @Test
    public void addedPageIsListedOnceAndOpens() {
        addPage("http://a.test/");
        addPage("http://b.test/");
        addPage("http://a.test/"); // same title: refused
        assertEquals("[http://a.test/, http://b.test/]", titles(main).toString());
        main.openUrl("http://c.test/");
        // A tap on position 1 loads b's stored URL, not the page that was showing.
        grid(main).performItemClick(null, 1, 1);
        assertEquals("http://b.test/", shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void whenFullTheNewPageReplacesSlotOneWhereverItIsListed() {
        for (int i = 1; i <= 8; i++) {
            // Eight pages fill the panel.
            addPage("http://p" + i + ".test/");
        }
        // Deleting p1 at position 0 frees slot 1.
        editPopup(0).findViewById(R.id.deleteButton).performClick();
        addPage("http://p9.test/"); // into the freed slot 1, listed last
        assertEquals(8, titles(main).size());
        addPage("http://p10.test/");
        // The positive button accepts replacing slot one, which now holds p9, so p9 is dropped.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the dialog's click work finish before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://p10.test/", titles(main).get(7));
        // The list is now p2 to p8, then p10.
        assertEquals("http://p2.test/", titles(main).get(0));
        assertStored();
    }

    @Test
    public void renameAndDeleteChangeTheEntryPressed() {
        addPage("http://a.test/");
        addPage("http://b.test/");
        addPage("http://c.test/");
        // Deletes a, so position 1 is now c.
        editPopup(0).findViewById(R.id.deleteButton).performClick();
        View popup = editPopup(1);
        ((EditText) popup.findViewById(R.id.editText)).setText("C page");
        popup.findViewById(R.id.saveButton).performClick();
        assertEquals("[http://b.test/, C page]", titles(main).toString());
        assertStored();
        // The renamed entry keeps its URL; only the title changed.
        grid(main).performItemClick(null, 1, 1);
        assertEquals("http://c.test/", shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
