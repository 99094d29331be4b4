/*
 * Robolectric tests of Search2Activity that read its fields directly. Five mode buttons and a type
 * grid set searchType, recolour the buttons, change the background logo and choose the URL
 * template that the keyword is filled into. The go button and the Enter key return the built URL
 * as the result. Each searched keyword is stored, so later visits in the same test list it and
 * filter it as the box changes. An empty box returns no url or cancels.
 */
package com.gardebex.vseabrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Keyword search as the browser starts it: a plain intent, a "url" extra back. Nothing is fetched. */
@RunWith(RobolectricTestRunner.class)
public class Search2ActivityTest {

    private static Search2Activity open() {
        return Robolectric.buildActivity(Search2Activity.class, new Intent()).setup().get();
    }

    /**
     * Collects the suggestion adapter's items in order; each item is expected to be a String.
     */
    private static List<String> rows(Search2Activity activity) {
        ListAdapter adapter = activity.resultList.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    @Test
    public void eachTypeBuildsItsUrlAndHighlightsItsButton() {
        int[] buttons = { R.id.search_mode_web, R.id.search_mode_novel, R.id.search_mode_shop,
                R.id.search_mode_image, R.id.search_mode_music };
        int[] logos = { R.drawable.baidu, R.drawable.logo_tanhua, R.drawable.logo_taobao,
                R.drawable.logo_tanhua, R.drawable.logo_tanhua };
        String[] urls = {
                "http://m1.baidu.com/s?from=YOUR_FROM_ID&word=%E4%B9%A6+a",
                "http://ad2.easou.com:8080/j10ad/ea2.jsp?key=%E4%B9%A6+a&cid=YOUR_CHANNEL_ID&channel_2=%E5%B0%8F%E8%AF%B4",
                "http://6266.17mmb.cn/wap/shop/searchproducts.do?name=%E4%B9%A6+a",
                "http://ad2.easou.com:8080/j10ad/ea2.jsp?key=%E4%B9%A6+a&cid=YOUR_CHANNEL_ID&channel_4=%E7%BE%8E%E5%A5%B3",
                "http://ad2.easou.com:8080/j10ad/ea2.jsp?key=%E4%B9%A6+a&cid=YOUR_CHANNEL_ID&channel_6=MP3" };
        // Each type gets a new activity, counting down from 4 to 0.
        for (int type = 4; type >= 0; type--) {
            Search2Activity activity = open();
            activity.findViewById(buttons[type]).performClick();
            assertEquals(type, activity.searchType);
            for (int other = 0; other < 5; other++) {
                // Only the chosen mode button is white; the other four are gray.
                assertEquals(other == type ? Color.WHITE : Color.GRAY,
                        ((Button) activity.findViewById(buttons[other])).getCurrentTextColor());
            }
            // Types 1, 3 and 4 share one logo, so the logo alone does not tell them apart; the URL
            // check below does.
            assertEquals(logos[type],
                    shadowOf(activity.backgroundImage.getDrawable()).getCreatedFromResId());
            // A keyword with a non-ASCII character and a space; every expected URL carries it
            // URL-encoded in UTF-8, with the space as "+".
            activity.keywordInput.setText("书 a");
            // Any non-empty keyword gives the go button the confirm label, and an empty box gives
            // it the cancel label.
            assertEquals("确定", activity.goButton.getText().toString());
            activity.goButton.performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // The URL comes back as the "url" extra of a RESULT_OK intent.
            assertEquals(urls[type], shadowOf(activity).getResultIntent().getStringExtra("url"));
        }
    }

    @Test
    public void theTypeGridChoosesTheSearchType() {
        Search2Activity activity = open();
        GridView grid = (GridView) activity.findViewById(R.id.search_type_grid);
        // Item 2 of the grid picks the same type as the third mode button.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals(2, activity.searchType);
        activity.keywordInput.setText("a");
        activity.goButton.performClick();
        // A plain ASCII keyword needs no encoding and appears as typed.
        assertEquals("http://6266.17mmb.cn/wap/shop/searchproducts.do?name=a",
                shadowOf(activity).getResultIntent().getStringExtra("url"));
    }

    @Test
    public void keywordIsStoredOnceAndFoundOnTheNextVisit() {
        Search2Activity activity = open();
        activity.keywordInput.setText("kotlin");
        // Enter with text in the box searches and finishes at once.
        activity.keywordInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(activity.isFinishing());
        activity = open();
        activity.keywordInput.setText("java");
        activity.goButton.performClick();
        activity = open();
        activity.keywordInput.setText("kotlin");
        activity.goButton.performClick();

        activity = open();
        // kotlin is listed once even though it was searched twice, and the list keeps the order
        // java, kotlin.
        assertEquals("[java, kotlin]", rows(activity).toString());
        // Filtering matches inside a keyword, not only at its start.
        activity.keywordInput.setText("otl");
        assertEquals("[kotlin]", rows(activity).toString());
        activity.keywordInput.setText("%");
        // A percent sign matches nothing, so it is taken literally rather than as a wildcard.
        assertEquals("[]", rows(activity).toString());

        // a suggestion fills the box and narrows the list; a second tap searches for it
        activity.keywordInput.setText("");
        // With an empty box all keywords show, and position 1 is kotlin.
        View row = activity.resultList.getAdapter().getView(1, null, activity.resultList);
        activity.resultList.performItemClick(row, 1, 1);
        assertEquals("kotlin", activity.keywordInput.getText().toString());
        assertEquals("[kotlin]", rows(activity).toString());
        // The narrowed list now has kotlin at position 0, and tapping it searches with the default
        // web type.
        row = activity.resultList.getAdapter().getView(0, null, activity.resultList);
        activity.resultList.performItemClick(row, 0, 0);
        assertEquals("http://m1.baidu.com/s?from=YOUR_FROM_ID&word=kotlin",
                shadowOf(activity).getResultIntent().getStringExtra("url"));
    }

    @Test
    public void anEmptyKeywordClosesWithNoUrl() {
        Search2Activity activity = open();
        activity.keywordInput.setText("abc");
        // The view with this id shows once the box has text, and clicking it empties the box.
        View clear = activity.findViewById(2131558532);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", activity.keywordInput.getText().toString());
        assertEquals("取消", activity.goButton.getText().toString());
        // Enter on an empty box returns RESULT_OK with no url extra, whereas the go button below
        // cancels.
        activity.keywordInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().hasExtra("url"));

        activity = open();
        activity.goButton.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // An empty keyword is not stored, so the next visit lists nothing.
        assertEquals("[]", rows(open()).toString());
    }

    @Test
    public void onePressOfEnterSearchesOnce() {
        Search2Activity activity = open();
        activity.keywordInput.setText("a");
        activity.keywordInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.keywordInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The two key events of one press give a single toast, so only one of them is acted on.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
