/*
 * A SwipeRefreshLayout that decides whether a pull may start by checking child views whose ids are
 * registered through setSwipeableChildren.
 */
package com.wellario.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/** A SwipeRefreshLayout whose pull is allowed only when none of the listed children can scroll up. */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Empty by default, so canChildScrollUp returns false and any pull starts a refresh.
     */
    private int[] swipeableChildren = new int[0];

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeableChildren(int... ids) {
        swipeableChildren = ids;
    }

    @Override
    public boolean canChildScrollUp() {
        for (int id : swipeableChildren) {
            View child = findViewById(id);
            // Absent or hidden children are skipped; canScrollVertically(-1) is true while a child
            // is scrolled below its top.
            if (child != null && child.isShown() && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }
}
