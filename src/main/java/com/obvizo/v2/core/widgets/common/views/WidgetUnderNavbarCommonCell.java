package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

/**
 * A widget cell that is laid out differently when it begins under a transparent navigation bar
 * (first widget of a page) than in the flow of the page.
 */
public abstract class WidgetUnderNavbarCommonCell extends WidgetCommonCell {

    /**
     * The section of the page showing the cell (navigation bar height, screen height).
     */
    protected String mSectionId;

    public WidgetUnderNavbarCommonCell(Context context) {
        super(context);
    }

    public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        mSectionId = params.mSectionId;
        super.initUI(params);
    }

    /**
     * Lays the cell out for its place: under the navigation bar or in the flow of the page.
     */
    public void initNavbarRules(boolean isUnderNavbar) {
        mIsUnderNavbar = isUnderNavbar;
        if (isUnderNavbar) {
            initUnderNavbarMode();
        } else {
            initStandardMode();
        }
    }

    /**
     * Gives the view its height, plus the height of the navigation bar when it begins under it.
     */
    protected void setupUnderNavbar(View view, int height, boolean isUnderNavbar) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = isUnderNavbar ? height + NavbarUtils.getCollapsedNavbarHeight(mSectionId) : height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * The opaque colour of a split card's information part: the cell's background, else the
     * widget's, else white.
     */
    protected int getSplitCardColor(WidgetCommonBaseUIParameters params) {
        if (Color.alpha(params.mCellBackgroundColor) != 0) {
            return params.mCellBackgroundColor;
        }
        if (Color.alpha(params.mWidgetBackgroundColor) != 0) {
            return params.mWidgetBackgroundColor;
        }
        return Color.WHITE;
    }

    /**
     * The cell begins under the navigation bar: its content must clear the bar.
     */
    public abstract void initUnderNavbarMode();

    /**
     * The cell is in the flow of the page.
     */
    public abstract void initStandardMode();
}
