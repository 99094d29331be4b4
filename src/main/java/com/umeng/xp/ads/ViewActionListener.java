package com.umeng.xp.ads;

import android.view.View;

/**
 * Reports user actions on ad views, with actionType saying which ActionType kind happened.
 */
public interface ViewActionListener {
    /**
     * Called when a view contained herein was action with the action type.
     * 
     * @param view
     *            The view where the action occurred.
     * @param actionType
     *            The type of the action.
     */
    void onAction(final View view, ActionType actionType);

}
