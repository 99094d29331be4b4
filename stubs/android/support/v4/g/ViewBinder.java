/*
 * Stand-in for the support library's SimpleCursorAdapter view binder: lets the app bind a column
 * to a view itself; returning true tells SimpleCursorAdapter the view is done.
 */
package android.support.v4.g;

import android.database.Cursor;
import android.view.View;

public interface ViewBinder {

	boolean setViewValue(View view, Cursor cursor, int columnIndex);
}
