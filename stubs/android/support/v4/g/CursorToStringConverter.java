/*
 * Stand-in for the support library's SimpleCursorAdapter string converter: turns the cursor's
 * current row into the text SimpleCursorAdapter.convertToString returns.
 */
package android.support.v4.g;

import android.database.Cursor;

public interface CursorToStringConverter {

	CharSequence convertToString(Cursor cursor);
}
