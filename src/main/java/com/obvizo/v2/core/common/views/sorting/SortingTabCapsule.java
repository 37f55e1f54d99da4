/*
 * Draws the sorting bar as a padded strip in the normal color. The selected tab is filled by a
 * rounded capsule in the selected color, and the other tabs stay transparent so the bar shows
 * through.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Sorting tabs inside a rounded outline: the selected one is a filled capsule.
 */
public class SortingTabCapsule extends SortingTab {

    /** Margin around the capsules, in dp. */
    private static final int MARGIN_DP = 8;

    public SortingTabCapsule(Context context) {
        super(context);
    }

    @Override
    protected void styleBar() {
        int margin = GBUiUtils.INSTANCE.convertDpToPixel(MARGIN_DP, getContext());
        setPadding(margin, margin, margin, margin);
        setBackgroundColor(getNormalColor());
    }

    @Override
    protected void styleTab(GBTextView tab, boolean selected) {
        GradientDrawable capsule = new GradientDrawable();
        // GradientDrawable caps the radius at half the shorter side. 100dp is more than half a
        // tab's height (a 44dp bar less 8dp padding on each side), so the ends come out fully
        // round.
        capsule.setCornerRadius(GBUiUtils.INSTANCE.convertDpToPixel(100, getContext()));
        capsule.setColor(selected ? getSelectedColor() : Color.TRANSPARENT);
        tab.setBackground(capsule);
    }
}
