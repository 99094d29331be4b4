/*
 * Builds adapter row views by inflating layout resource ids, one for normal rows and one for
 * drop-down rows, and leaves filling them to subclasses. Each constructor passes the cursor on to
 * CursorAdapter, gives both layouts the same id and gets a LayoutInflater from the context. The
 * setters can later split the two layouts, and newView or newDropDownView reads whichever id is
 * current at the moment it is called.
 */
package android.support.v4.g;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ResourceCursorAdapter extends CursorAdapter {
    private int dropDownLayout;
    private LayoutInflater inflater;
    private int layout;

    public ResourceCursorAdapter(Context context, int layout, Cursor cursor)
    {
        super(context, cursor);
        this.layout = layout;
        // The drop-down layout starts equal to the main layout, so drop-down rows look like normal
        // rows until setDropDownViewResource is called.
        this.dropDownLayout = layout;
        this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
        return;
    }

    public ResourceCursorAdapter(Context context, int layout, Cursor cursor, int flags)
    {
        super(context, cursor, flags);
        this.layout = layout;
        this.dropDownLayout = layout;
        this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
        return;
    }

    public ResourceCursorAdapter(Context context, int layout, Cursor cursor, boolean autoRequery)
    {
        super(context, cursor, autoRequery);
        this.layout = layout;
        this.dropDownLayout = layout;
        this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
        return;
    }

    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent)
    {
        // Passing false for attachToRoot lets parent supply layout parameters while the view is
        // returned unattached.
        return this.inflater.inflate(this.dropDownLayout, parent, false);
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        return this.inflater.inflate(this.layout, parent, false);
    }

    public void setDropDownViewResource(int dropDownLayout)
    {
        this.dropDownLayout = dropDownLayout;
        return;
    }

    public void setViewResource(int layout)
    {
        this.layout = layout;
        return;
    }
}
