/*
 * Tests SimpleCursorAdapter under Robolectric against an in-memory SQLite table of two rows, one
 * full and one with null name and icon, shown in a ListView. Each test builds the adapter from a
 * column list and view ids, then lays the list out at a fixed size so that row views exist. It
 * then reads those views back. The tests cover text and image binding, a custom view binder, the
 * error for a view that cannot be bound, replacing cursors and columns, string conversion, and the
 * validity tracking that the cursor observer drives.
 */
package android.support.v4.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleCursorAdapterTest {

    /**
     * FROM and TO pair by position: the name column binds to text1 and the icon column to icon.
     */
    private static final String[] FROM = {"name", "icon"};
    private static final int[] TO = {android.R.id.text1, android.R.id.icon};
    /**
     * The resource id is stored as text in the icon column; image binding turns it back into a
     * resource, which the tests check through the drawable's source id.
     */
    private static final int ICON = android.R.drawable.ic_menu_add;

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ListView list = new ListView(activity);
    /**
     * create(null) opens an in-memory database, so each test instance starts with the same two
     * fresh rows.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    public SimpleCursorAdapterTest() {
        db.execSQL("CREATE TABLE fruit (_id INTEGER PRIMARY KEY, name TEXT, icon TEXT)");
        db.execSQL("INSERT INTO fruit (name, icon) VALUES (?, ?)", new Object[] {"apple", ICON});
        // The second row holds nulls to show how a missing value is displayed.
        db.execSQL("INSERT INTO fruit (name, icon) VALUES (NULL, NULL)");
        activity.setContentView(list);
    }

    @After
    public void closeAll() {
        // Passing a null cursor lets the adapter give up its current cursor before the database
        // closes.
        if (list.getAdapter() != null) {
            ((CursorAdapter) list.getAdapter()).changeCursor(null);
        }
        db.close();
    }

    /**
     * Each test picks its own column order; ORDER BY _id keeps row 0 as apple and row 1 as the
     * null row.
     */
    private Cursor query(String columns) {
        return db.rawQuery("SELECT " + columns + " FROM fruit ORDER BY _id", null);
    }

    private SimpleCursorAdapter show(Cursor cursor, int layout, String[] from, int[] to) {
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(activity, layout, cursor, from, to);
        list.setAdapter(adapter);
        layout();
        return adapter;
    }

    /**
     * ListView creates its child views only during layout, so every check of row views follows
     * this call; 480x800 is large enough for both rows.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private String text(int row) {
        return ((TextView) list.getChildAt(row).findViewById(android.R.id.text1)).getText().toString();
    }

    private ImageView image(int row) {
        return (ImageView) list.getChildAt(row).findViewById(android.R.id.icon);
    }

    @Test
    public void rowsBindTextAndImageByColumn() {
        show(query("_id, name, icon"), android.R.layout.activity_list_item, FROM, TO);
        assertEquals(2, list.getChildCount());
        assertEquals("apple", text(0));
        assertEquals(ICON, shadowOf(image(0).getDrawable()).getCreatedFromResId());
        assertEquals("", text(1)); // null shows as empty text
        // A null icon leaves the image view without a drawable.
        assertNull(image(1).getDrawable());
    }

    @Test
    public void viewBinderReturningTrueTakesOver() {
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(activity,
                android.R.layout.activity_list_item, query("_id, name, icon"), FROM, TO);
        adapter.setViewBinder(new ViewBinder() {
            public boolean setViewValue(View view, Cursor cursor, int column) {
                // Returning false hands the view back to default binding, which is why row 0 still
                // shows the icon.
                if (view instanceof ImageView) {
                    return false;
                }
                ((TextView) view).setText("#" + cursor.getLong(0));
                return true;
            }
        });
        list.setAdapter(adapter);
        layout();
        assertEquals("#1", text(0));
        assertEquals("#2", text(1));
        assertEquals(ICON, shadowOf(image(0).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void viewNeitherTextNorImageFails() {
        try {
            // android.R.id.list in list_content is a ListView, which is neither text nor image, so
            // building its row throws IllegalStateException.
            show(query("_id, name"), android.R.layout.list_content, new String[] {"name"},
                    new int[] {android.R.id.list});
            fail();
        } catch (IllegalStateException e) {
            assertEquals("android.widget.ListView is not a  view that can be bounds by this SimpleCursorAdapter",
                    e.getMessage());
        }
    }

    @Test
    public void swapAndChangeCursorAndColumnsResolveColumnsAgain() {
        Cursor first = query("_id, name, icon");
        SimpleCursorAdapter adapter = show(first, android.R.layout.activity_list_item, FROM, TO);

        // The second cursor orders its columns differently; correct text after the swap shows that
        // columns are looked up again by name.
        Cursor second = query("icon, _id, name");
        // swapCursor returns the previous cursor and leaves it open, so the test closes it itself.
        assertSame(first, adapter.swapCursor(second));
        assertFalse(first.isClosed());
        layout();
        assertEquals("apple", text(0));
        assertEquals(ICON, shadowOf(image(0).getDrawable()).getCreatedFromResId());
        first.close();

        // Here the icon column feeds text1, so the row shows the resource id as plain text; unlike
        // swapCursor, the replaced cursor ends up closed.
        adapter.changeCursorAndColumns(query("_id, icon"), new String[] {"icon"},
                new int[] {android.R.id.text1});
        assertTrue(second.isClosed());
        layout();
        assertEquals(String.valueOf(ICON), text(0));
    }

    @Test
    public void convertToStringPrefersConverterThenColumnThenDefault() {
        Cursor cursor = query("_id, name");
        SimpleCursorAdapter adapter = show(cursor, android.R.layout.activity_list_item,
                new String[] {"name"}, new int[] {android.R.id.text1});
        cursor.moveToFirst();
        // With neither a converter nor a conversion column set, the cursor's own toString is
        // returned.
        assertEquals(cursor.toString(), adapter.convertToString(cursor));
        // Column 1 of this query is name, so conversion now gives "apple".
        adapter.setStringConversionColumn(1);
        assertEquals("apple", adapter.convertToString(cursor));
        // Once a converter is set, it takes precedence over the conversion column.
        adapter.setCursorToStringConverter(new CursorToStringConverter() {
            public CharSequence convertToString(Cursor c) {
                return "row " + c.getLong(0);
            }
        });
        assertEquals("row 1", adapter.convertToString(cursor));
    }

    @SuppressWarnings("deprecation")
    @Test
    public void observerMarksDataValidAndInvalid() {
        Cursor cursor = query("_id, name, icon");
        SimpleCursorAdapter adapter = show(cursor, android.R.layout.activity_list_item, FROM, TO);
        // Deactivating notifies the adapter's observer, which marks the data invalid, and the
        // laid-out list then has no rows.
        cursor.deactivate();
        assertFalse(adapter.dataValid);
        layout();
        assertEquals(0, list.getChildCount());

        db.execSQL("UPDATE fruit SET name = ? WHERE _id = 1", new Object[] {"quince"});
        // requery reloads the rows, picking up the update, and the observer marks the data valid
        // again.
        assertTrue(cursor.requery());
        assertTrue(adapter.dataValid);
        layout();
        assertEquals(2, list.getChildCount());
        assertEquals("quince", text(0));
    }
}
