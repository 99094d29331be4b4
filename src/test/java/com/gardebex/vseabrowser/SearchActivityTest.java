package com.gardebex.vseabrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gardebex.store.InputHistoryDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** URL entry as the browser starts it: an intent with the current URL, or "home" for none. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static SearchActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("url", url);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Collects the suggestion adapter's items as Strings, in list order.
     */
    private static List<String> rows(SearchActivity activity) {
        ListAdapter adapter = activity.suggestionList.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    @Test
    public void typingFiltersHistoryOffersCompletionsAndPicksARow() {
        InputHistoryDao dao = new InputHistoryDao(RuntimeEnvironment.getApplication());
        dao.addHistory("http://abc.com/x");
        dao.addHistory("http://m.abc.com");
        dao.addHistory("http://xyz.org");
        SearchActivity activity = open("home");
        // With an empty box the two scheme prefixes come first, then every history row in the
        // order it was added.
        assertEquals("[http://, http://www., http://abc.com/x, http://m.abc.com, http://xyz.org]",
                rows(activity).toString());

        activity.urlInput.setText("http://m");
        assertEquals("[http://m.abc.com]", rows(activity).toString());
        activity.urlInput.setText("abc.");
        // "abc." matches inside both abc rows. The completions then append each suffix to the
        // typed text, so "abc." plus "cn" gives "abc.cn".
        assertEquals("[http://abc.com/x, http://m.abc.com, abc.com, abc.cn, abc.com.cn, abc.org, abc.net]",
                rows(activity).toString());
        assertEquals(View.VISIBLE, activity.clearIcon.getVisibility());
        // Typed text shows the clear icon and gives the button the confirm label.
        assertEquals("确定", activity.confirmButton.getText().toString());

        ListView list = activity.suggestionList;
        // Position 3 is abc.cn, after the two history rows and abc.com.
        View row = list.getAdapter().getView(3, null, list);
        list.performItemClick(row, 3, 3);
        assertEquals("abc.cn", activity.urlInput.getText().toString());
        // The cursor is put after the last of the six characters of abc.cn.
        assertEquals(6, activity.urlInput.getSelectionStart());
    }

    @Test
    public void confirmReturnsTheUrlAndStoresItOnce() {
        for (int visit = 0; visit < 2; visit++) {
            // Two visits confirm the same typed address; the intent's URL only sets the box and is
            // not stored.
            SearchActivity activity = open("http://old.example");
            assertEquals("http://old.example", activity.urlInput.getText().toString());
            activity.urlInput.setText("example.org/a");
            ((Button) activity.findViewById(R.id.cancel_confirm_button)).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("http://example.org/a",
                    shadowOf(activity).getResultIntent().getStringExtra("url"));
        }
        // The address is stored once, although it was confirmed twice.
        assertEquals("[http://example.org/a]",
                new InputHistoryDao(RuntimeEnvironment.getApplication()).getHistory().toString());
        // The stored address follows the two prefixes on the next empty visit.
        assertEquals("[http://, http://www., http://example.org/a]", rows(open("home")).toString());
    }

    @Test
    public void anEmptyBoxCancels() {
        SearchActivity activity = open("http://a.example");
        EditText input = activity.urlInput;
        // Clicking the view with this id empties the box.
        activity.findViewById(2131558437).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, activity.clearIcon.getVisibility());
        assertEquals("取消", activity.confirmButton.getText().toString());
        activity.confirmButton.performClick();
        // Confirming an empty box cancels and finishes the activity.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(true, activity.isFinishing());
        // Neither the empty text nor the URL the screen opened with is stored.
        assertEquals("[]",
                new InputHistoryDao(RuntimeEnvironment.getApplication()).getHistory().toString());
    }

    @Test
    public void aSecureAddressKeepsItsScheme() {
        SearchActivity activity = open("home");
        activity.urlInput.setText("https://example.org/a");
        activity.confirmButton.performClick();
        // An address that already has a scheme is returned and stored unchanged.
        assertEquals("https://example.org/a", shadowOf(activity).getResultIntent().getStringExtra("url"));
        assertEquals("[https://example.org/a]",
                new InputHistoryDao(RuntimeEnvironment.getApplication()).getHistory().toString());
    }
}
