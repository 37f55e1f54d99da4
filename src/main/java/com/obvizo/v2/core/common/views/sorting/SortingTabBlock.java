package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;

import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Sorting tabs as side by side blocks: the selected block takes the selected background color.
 */
public class SortingTabBlock extends SortingTab {

    public SortingTabBlock(Context context) {
        super(context);
    }

    @Override
    protected void styleBar() {
        setBackgroundColor(getNormalColor());
    }

    @Override
    protected void styleTab(GBTextView tab, boolean selected) {
        tab.setBackgroundColor(selected ? getSelectedColor() : getNormalColor());
    }
}
