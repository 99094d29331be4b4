/*
 * Tests two player widgets outside the activity under Robolectric. The control bar forwards its
 * button clicks to the PlayerControl given through setPlayer. The sliding panel widens its handle
 * and shows its action view when expanded.
 */
package com.BRIBEVAN.player.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.BRIBEVAN.player.R;
import com.BRIBEVAN.player.control.PlayerControl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void controlBarButtonsReachThePlayerHandedIn() {
        final List<String> calls = new ArrayList<String>();
        PlayerControlBar bar = new PlayerControlBar(activity);
        bar.findViewById(R.id.play).performClick(); // no player yet: ignored
        bar.setPlayer(new PlayerControl() {
            public void togglePlayback() { calls.add("toggle"); }
            public void seekBy(int pos) { calls.add("seekBy " + pos); }
            public void seekTo(long pos) { calls.add("seekTo " + pos); }
            public void setDataSource(String path) { }
            public long getCurrentPosition() { return 0; }
        });
        // rewind and forward seek by -10000 and +10000 ms while play toggles, and the recorded
        // calls follow the click order.
        bar.findViewById(R.id.rewind).performClick();
        bar.findViewById(R.id.play).performClick();
        bar.findViewById(R.id.forward).performClick();
        assertEquals("[seekBy -10000, toggle, seekBy 10000]", calls.toString());
    }

    @Test
    public void slidingPanelHandleExpandsAndCollapses() {
        // The panel comes from the player layout, so its handle and its list_more view exist.
        activity.setContentView(R.layout.player);
        SlidingPanel panel = (SlidingPanel) activity.findViewById(R.id.sliding_panel);
        View handle = panel.getHandle();
        View action = handle.findViewById(R.id.list_more);
        // Expanding gives the handle match_parent width with list_more visible; collapsing returns
        // it to wrap_content with list_more gone.
        panel.expandHandle();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, handle.getLayoutParams().width);
        assertEquals(View.VISIBLE, action.getVisibility());
        panel.collapseHandle();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, handle.getLayoutParams().width);
        assertEquals(View.GONE, action.getVisibility());
    }
}
