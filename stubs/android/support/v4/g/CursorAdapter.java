/*
 * Stand-in for the support library's CursorAdapter (android.support.v4.widget), in the package
 * this code calls it from: CursorDataSetObserver sets its data-valid flag, which the library's
 * keeps protected. Shows the rows of a cursor in a list: each row view comes from newView
 * (newDropDownView for drop-downs) and is filled by bindView; the CursorDataSetObserver follows
 * the cursor's requery (valid) and deactivate / close (invalid).
 */
package android.support.v4.g;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class CursorAdapter extends BaseAdapter {

	/** Flag: requery the cursor when its content changes. */
	private static final int FLAG_AUTO_REQUERY = 1;

	boolean dataValid;
	protected Cursor cursor;
	private final Context context;
	private final CursorDataSetObserver observer = new CursorDataSetObserver(this);
	private ContentObserver requery;
	private int idColumn;

	public CursorAdapter(Context context, Cursor cursor) {
		// Passes no flags, so this constructor never requeries. The library's two-argument
		// constructor turns auto-requery on.
		this(context, cursor, 0);
	}

	public CursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
		this(context, cursor, autoRequery ? FLAG_AUTO_REQUERY : 0);
	}

	public CursorAdapter(Context context, Cursor cursor, int flags) {
		this.context = context;
		if ((flags & FLAG_AUTO_REQUERY) != 0) {
			requery = new ContentObserver(null) {
				@Override
				public void onChange(boolean selfChange) {
					if (CursorAdapter.this.cursor != null && !CursorAdapter.this.cursor.isClosed()) {
						CursorAdapter.this.cursor.requery();
					}
				}
			};
		}
		// set here rather than through swapCursor, which subclasses override
		attach(cursor);
	}

	private void attach(Cursor cursor) {
		this.cursor = cursor;
		dataValid = cursor != null;
		// A cursor without an _id column is taken here and ids fall back to positions; the
		// library's adapter throws for such a cursor.
		idColumn = dataValid ? cursor.getColumnIndex("_id") : -1;
		if (dataValid) {
			cursor.registerDataSetObserver(observer);
			if (requery != null) {
				cursor.registerContentObserver(requery);
			}
		}
	}

	public Cursor getCursor() {
		return cursor;
	}

	/** Shows the new cursor and closes the old one. */
	public void changeCursor(Cursor cursor) {
		Cursor old = swapCursor(cursor);
		if (old != null) {
			old.close();
		}
	}

	/** Shows the new cursor and returns the old one, still open (null if the cursor is the same). */
	public Cursor swapCursor(Cursor cursor) {
		if (cursor == this.cursor) {
			return null;
		}
		Cursor old = this.cursor;
		if (old != null) {
			old.unregisterDataSetObserver(observer);
			if (requery != null) {
				old.unregisterContentObserver(requery);
			}
		}
		attach(cursor);
		if (dataValid) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
		return old;
	}

	public CharSequence convertToString(Cursor cursor) {
		return cursor == null ? "" : cursor.toString();
	}

	public abstract View newView(Context context, Cursor cursor, ViewGroup parent);

	public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
		return newView(context, cursor, parent);
	}

	public abstract void bindView(View view, Context context, Cursor cursor);

	@Override
	public int getCount() {
		return dataValid ? cursor.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataValid && cursor.moveToPosition(position) ? cursor : null;
	}

	/** The row's _id column, or its position when the cursor has none. */
	@Override
	public long getItemId(int position) {
		if (!dataValid || !cursor.moveToPosition(position)) {
			return 0;
		}
		return idColumn >= 0 ? cursor.getLong(idColumn) : position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return row(position, convertView, parent, false);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return row(position, convertView, parent, true);
	}

	private View row(int position, View convertView, ViewGroup parent, boolean dropDown) {
		if (!dataValid) {
			throw new IllegalStateException("the cursor is not valid");
		}
		if (!cursor.moveToPosition(position)) {
			throw new IllegalStateException("no row at position " + position);
		}
		View view = convertView;
		if (view == null) {
			view = dropDown ? newDropDownView(context, cursor, parent) : newView(context, cursor, parent);
		}
		bindView(view, context, cursor);
		return view;
	}
}
