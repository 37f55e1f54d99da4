package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Cell which provides the design for the banner section
 */
public class WidgetBannerCell extends WidgetCommonCell {

    /**
     * <code> GBRecyclerView </code> inner recyclerview of the banner section
     */
    public GBRecyclerView mRecyclerView;

    /**
     * <code> RecyclerPagerIndicatorDots </code> pager for the banner section
     */
    private RecyclerPagerIndicatorDots mRecyclerPagerIndicatorDots;

    /**
     * Inflated into mContent, the content container of the parent cell, so the banner sits inside
     * the common border and margin frame.
     */
    public WidgetBannerCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_banner_cell, mContent, true);
    }

    public WidgetBannerCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_banner_cell, mContent, true);
    }

    public WidgetBannerCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_banner_cell, mContent, true);
    }

    /**
     * Enable the recycler pager on the banner section
     */
    public void enablePagerIndicator(WidgetBannerCellUIParameters parameters) {
        // The dots follow mRecyclerView's paging and are drawn in pagerOnColor.
        mRecyclerPagerIndicatorDots.setRecyclerView(mRecyclerView, parameters.pagerOnColor);
        // Color and opacity are passed separately; the opacity is applied inside the indicator
        // view.
        mRecyclerPagerIndicatorDots.setBackgroundColor(parameters.backgroundColor, parameters.backgroundOpacity);
        mRecyclerPagerIndicatorDots.setVisibility(View.VISIBLE);
    }

    /**
     * Setter for the pager bottom margin
     * @param margin
     */
    public void setPagerBottomMargin(int margin) {
        // Assumes the indicator's parent in widget_banner_cell gives it margin-capable layout
        // params; other params make this cast throw.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerPagerIndicatorDots.getLayoutParams();
        params.bottomMargin = margin;
        // The params are set again so the layout pass picks up the new margin.
        mRecyclerPagerIndicatorDots.setLayoutParams(params);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);
        // Transparent so the banner pages show through instead of the cell background set by
        // super.initUI.
        mContent.setBackgroundColor(Color.TRANSPARENT);
        // Set borders color
        mLeftBorder.setBackgroundColor(parameters.mBorderColor);
        mTopBorder.setBackgroundColor(parameters.mBorderColor);
        mRightBorder.setBackgroundColor(parameters.mBorderColor);
        mBottomBorder.setBackgroundColor(parameters.mBorderColor);
        // Focus is kept on the cell, so inner views of the pages cannot take it.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Hides the pager on the bottom of the banner
     */
    public void disablePagerIndicator() {
        // The dots are hidden and then detached from the recycler, so they stop following its
        // scrolling; enablePagerIndicator can attach them again.
        mRecyclerPagerIndicatorDots.setVisibility(View.GONE);
        mRecyclerPagerIndicatorDots.removeRecyclerView();
    }

    /**
     * Setter for the borders
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
        // GONE, not INVISIBLE, so a hidden border takes no space in the layout.
        mLeftBorder.setVisibility(left ? View.VISIBLE : View.GONE);
        mTopBorder.setVisibility(top ? View.VISIBLE : View.GONE);
        mRightBorder.setVisibility(right ? View.VISIBLE : View.GONE);
        mBottomBorder.setVisibility(bottom ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void findViews() {
        // Runs against the views inflated into mContent; the ids must exist in widget_banner_cell.
        mRecyclerView = (GBRecyclerView) findViewById(R.id.cell_recyclerview);
        mRecyclerPagerIndicatorDots = (RecyclerPagerIndicatorDots) findViewById(R.id.layoutPagerIndicatorDotsContainer);
    }

    /**
     * Getter for the inner recyclerview
     * @return GBRecyclerView
     */
    public GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * <code> WidgetBannerCellUIParameters </code> data for the WidgetBannerCell
     */
    public static class WidgetBannerCellUIParameters extends WidgetCommonBaseUIParameters {
        /**
         * Color of the pager on the banner
         */
        public int pagerOnColor;
        /**
         * Background color of the pager
         */
        public int backgroundColor;
        /**
         * Background opacity of the pager
         */
        public float backgroundOpacity;

        @Override
        public WidgetBannerCellUIParameters generateWidgetParameters(String iSectionId, String iWidgetId) {
            // Common widget settings are loaded first; the pager values below are added on top for
            // the same widget.
            super.generateWidgetParameters(iSectionId, iWidgetId);
            pagerOnColor = WidgetsSettings.getGbsettingsWidgetsPagerOnColor(iWidgetId);
            backgroundColor = WidgetsSettings.getGbsettingsWidgetsPagerBackgroundColor(iWidgetId);
            backgroundOpacity = WidgetsSettings.getGbsettingsWidgetsPagerBackgroundOpacity(iWidgetId);
            return this;
        }
    }
}
