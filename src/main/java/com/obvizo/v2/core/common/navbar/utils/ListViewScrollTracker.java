package com.obvizo.v2.core.common.navbar.utils;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

/**
 * A ListView gives no scroll offset in pixels: this estimates how far it moved between two scroll
 * callbacks from the tops of the children it showed last time.
 */
public class ListViewScrollTracker {

    private final AbsListView mListView;
    /** Top of each visible child at the previous call, by adapter position. */
    private SparseIntArray mPositions;

    public ListViewScrollTracker(AbsListView listView) {
        mListView = listView;
    }

    /**
     * Pixels scrolled (positive when the content moved up) since the previous call.
     */
    public int calculateIncrementalOffset(int firstVisiblePosition, int visibleItemCount) {
        SparseIntArray previousPositions = mPositions;
        mPositions = new SparseIntArray();
        for (int i = 0; i < visibleItemCount; i++) {
            View child = mListView.getChildAt(i);
            if (child != null) {
                mPositions.put(firstVisiblePosition + i, child.getTop());
            }
        }
        if (previousPositions != null) {
            // The first item shown both times tells the offset.
            for (int i = 0; i < previousPositions.size(); i++) {
                int position = previousPositions.keyAt(i);
                int newTop = mPositions.get(position, Integer.MIN_VALUE);
                if (newTop != Integer.MIN_VALUE) {
                    return previousPositions.valueAt(i) - newTop;
                }
            }
        }
        return 0;
    }
}
