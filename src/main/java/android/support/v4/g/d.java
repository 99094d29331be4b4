package android.support.v4.g;

import android.database.DataSetObserver;

/**
 * Relays data set changes to the adapter. The flag is set before notifying, so listeners already
 * see the new state.
 */
class d extends DataSetObserver {
    final CursorAdapter a;

    d(CursorAdapter cursorAdapter)
    {
        super();
        this.a = cursorAdapter;
        return;
    }

    public void onChanged()
    {
        // mark the adapter's data as valid
        this.a.a = true;
        this.a.notifyDataSetChanged();
        return;
    }

    public void onInvalidated()
    {
        // mark the adapter's data as no longer valid
        this.a.a = false;
        this.a.notifyDataSetInvalidated();
        return;
    }
}
