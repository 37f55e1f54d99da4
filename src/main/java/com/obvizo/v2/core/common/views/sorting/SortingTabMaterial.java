/*
 * Draws the sorting bar in the normal color and marks the selected tab with a thin line in the
 * selected color along its bottom edge; unselected tabs get no background.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Material sorting tabs: a line in the selected color under the selected tab.
 */
public class SortingTabMaterial extends SortingTab {

    /** Height of the selection line, in dp. */
    private static final int INDICATOR_HEIGHT_DP = 3;

    public SortingTabMaterial(Context context) {
        super(context);
    }

    @Override
    protected void styleBar() {
        setBackgroundColor(getNormalColor());
    }

    @Override
    protected void styleTab(GBTextView tab, boolean selected) {
        if (!selected) {
            // Clearing the background removes a line left from an earlier selection.
            tab.setBackground(null);
            return;
        }
        // A one-layer LayerDrawable lets gravity and height place the color as a strip: bottom
        // gravity with horizontal fill and INDICATOR_HEIGHT_DP gives a 3dp line across the full
        // tab width.
        LayerDrawable indicator = new LayerDrawable(new ColorDrawable[]{new ColorDrawable(getSelectedColor())});
        indicator.setLayerGravity(0, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        indicator.setLayerHeight(0, GBUiUtils.INSTANCE.convertDpToPixel(INDICATOR_HEIGHT_DP, getContext()));
        tab.setBackground(indicator);
    }
}
