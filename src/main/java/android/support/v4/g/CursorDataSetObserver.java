package android.support.v4.g;

import android.database.DataSetObserver;

/**
 * Relays data set changes to the adapter. The flag is set before notifying, so listeners already
 * see the new state.
 */
class CursorDataSetObserver extends DataSetObserver {
    final CursorAdapter adapter;

    CursorDataSetObserver(CursorAdapter cursorAdapter)
    {
        super();
        this.adapter = cursorAdapter;
        return;
    }

    public void onChanged()
    {
        // mark the adapter's data as valid
        this.adapter.dataValid = true;
        // Notify only after the flag changes; in the other order, listeners would read the old
        // validity.
        this.adapter.notifyDataSetChanged();
        return;
    }

    public void onInvalidated()
    {
        // mark the adapter's data as no longer valid
        this.adapter.dataValid = false;
        // Same order here: listeners told of the invalidation already see dataValid false.
        this.adapter.notifyDataSetInvalidated();
        return;
    }
}
