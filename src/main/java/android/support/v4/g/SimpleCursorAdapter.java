/*
 * Maps named cursor columns onto child views of each row by position, so the column named
 * fromNames[i] fills the view with id toViewIds[i]. findColumns turns the names into column
 * indices for the current cursor. It runs again when the cursor is replaced through
 * changeCursorAndColumns or swapCursor, so that fromColumns matches the cursor bindView reads.
 * bindView first offers each view to an optional ViewBinder, and otherwise writes the column's
 * string into a TextView or ImageView. convertToString chooses between a converter, a fixed column
 * and the superclass, in that order.
 */
package android.support.v4.g;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SimpleCursorAdapter extends ResourceCursorAdapter {
    // column indices of the source columns in the current cursor
    protected int[] fromColumns;
    private CursorToStringConverter cursorToStringConverter;
    /**
     * Column index used by convertToString when no converter is set; each constructor sets -1, and
     * any negative value means the superclass conversion is used.
     */
    private int stringConversionColumn;
    private ViewBinder viewBinder;
    // target view ids
    protected int[] toViewIds;
    // source column names
    String[] fromNames;

    public SimpleCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to)
    {
        super(context, layout, cursor);
        SimpleCursorAdapter.this.stringConversionColumn = -1;
        SimpleCursorAdapter.this.toViewIds = to;
        SimpleCursorAdapter.this.fromNames = from;
        SimpleCursorAdapter.this.findColumns(from);
        return;
    }

    public SimpleCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags)
    {
        super(context, layout, cursor, flags);
        SimpleCursorAdapter.this.stringConversionColumn = -1;
        SimpleCursorAdapter.this.toViewIds = to;
        SimpleCursorAdapter.this.fromNames = from;
        SimpleCursorAdapter.this.findColumns(from);
        return;
    }

    private void findColumns(String[] from)
    {
        if (SimpleCursorAdapter.this.cursor != null) {
            int length = from.length;
            // The existing index array is reused when its length already matches; a new one is
            // allocated only when the number of columns changes.
            if ((SimpleCursorAdapter.this.fromColumns == null) || (SimpleCursorAdapter.this.fromColumns.length != length)) {
                SimpleCursorAdapter.this.fromColumns = new int[length];
            }
            int i = 0;
            while (i < length) {
                // getColumnIndexOrThrow throws IllegalArgumentException for a name the cursor
                // lacks, so a mismatched from array fails here, when the adapter is built or its
                // cursor is changed.
                SimpleCursorAdapter.this.fromColumns[i] = SimpleCursorAdapter.this.cursor.getColumnIndexOrThrow(from[i]);
                i++;
            }
        } else {
            // Without a cursor the indices are cleared; they are rebuilt when a cursor is supplied
            // through changeCursorAndColumns or swapCursor.
            SimpleCursorAdapter.this.fromColumns = null;
        }
        return;
    }

    public void bindView(View view, Context context, Cursor cursor)
    {
        String text;
        ViewBinder binder = SimpleCursorAdapter.this.viewBinder;
        // The loop is bounded by the number of view ids, so fromColumns must have at least as many
        // entries as toViewIds.
        int count = SimpleCursorAdapter.this.toViewIds.length;
        int[] from = SimpleCursorAdapter.this.fromColumns;
        int[] to = SimpleCursorAdapter.this.toViewIds;
        int i = 0;
        while (i < count) {
            // Ids that are not in the row layout are skipped without error.
            View target = view.findViewById(to[i]);
            if (target != null) {
                boolean bound;
                if (binder != null) {
                    // A binder that returns true has fully handled this view; false falls through
                    // to the default text or image binding.
                    bound = binder.setViewValue(target, cursor, from[i]);
                } else {
                    bound = false;
                }
                if (!bound) {
                    text = cursor.getString(from[i]);
                    if (text == null) {
                        // A null column value is shown as an empty string and is not passed on as
                        // null.
                        text = "";
                    }
                    // Views that are neither TextView nor ImageView cause an IllegalStateException
                    // naming their class.
                    if (!(target instanceof TextView)) {
                        if (!(target instanceof ImageView)) {
                            throw new IllegalStateException(new StringBuilder().append(target.getClass().getName()).append(" is not a  view that can be bounds by this SimpleCursorAdapter").toString());
                        }
                        this.setViewImage(((ImageView) target), text);
                    } else {
                        this.setViewText(((TextView) target), text);
                    }
                }
            }
            i++;
        }
        return;
    }

    public CharSequence convertToString(Cursor cursor)
    {
        CharSequence result;
        // Order of precedence: the converter if set, then the conversion column when it is zero or
        // more, then CursorAdapter's own conversion.
        if (SimpleCursorAdapter.this.cursorToStringConverter == null) {
            if (SimpleCursorAdapter.this.stringConversionColumn <= -1) {
                result = super.convertToString(cursor);
            } else {
                result = cursor.getString(SimpleCursorAdapter.this.stringConversionColumn);
            }
        } else {
            result = SimpleCursorAdapter.this.cursorToStringConverter.convertToString(cursor);
        }
        return result;
    }

    public ViewBinder getViewBinder()
    {
        return SimpleCursorAdapter.this.viewBinder;
    }

    public int getStringConversionColumn()
    {
        return SimpleCursorAdapter.this.stringConversionColumn;
    }

    public CursorToStringConverter getCursorToStringConverter()
    {
        return SimpleCursorAdapter.this.cursorToStringConverter;
    }

    public void setStringConversionColumn(int column)
    {
        SimpleCursorAdapter.this.stringConversionColumn = column;
        return;
    }

    public void changeCursorAndColumns(Cursor cursor, String[] from, int[] to)
    {
        SimpleCursorAdapter.this.fromNames = from;
        SimpleCursorAdapter.this.toViewIds = to;
        // Names and ids are stored before the cursor changes, so the findColumns call that follows
        // resolves the new names against the new cursor.
        super.changeCursor(cursor);
        this.findColumns(SimpleCursorAdapter.this.fromNames);
        return;
    }

    public void setViewImage(ImageView view, String value)
    {
        try {
            // The value is first read as an integer drawable resource id, for example "42" goes to
            // setImageResource. Text that does not parse, such as a content URI, goes to
            // setImageURI instead.
            view.setImageResource(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            view.setImageURI(Uri.parse(value));
        }
        return;
    }

    public void setCursorToStringConverter(CursorToStringConverter converter)
    {
        SimpleCursorAdapter.this.cursorToStringConverter = converter;
        return;
    }

    public void setViewBinder(ViewBinder binder)
    {
        SimpleCursorAdapter.this.viewBinder = binder;
        return;
    }

    public void setViewText(TextView view, String text)
    {
        view.setText(text);
        return;
    }

    public Cursor swapCursor(Cursor cursor)
    {
        Cursor oldCursor = super.swapCursor(cursor);
        // Indices are recomputed for the new cursor with the same column names, and the previous
        // cursor returned by the superclass is passed back.
        this.findColumns(SimpleCursorAdapter.this.fromNames);
        return oldCursor;
    }
}
