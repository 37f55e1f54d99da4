/*
 * Builds a horizontally paged slideshow inside a common list cell, with dot indicators under it.
 * The constructors inflate the slideshow layout into the cell's content container. initUI must
 * then run before addIndicators, because initUI creates the adapter, wires it to the recycler view
 * and the dots, and registers this cell for clicks. Item clicks travel from the adapter to
 * onItemClick and then on to the caller's listener as an adapter position. The nested parameter
 * class reads the pager colours for a section from Settings.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class CommonListSlideshowCell extends CommonCell2 implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private GBRecyclerView mRecyclerView;
    private RecyclerPagerIndicatorDots mRecyclerPagerIndicatorDots;
    private CommonSlideshowRecyclerAdapter mCommonSlideshowRecyclerAdapter;

    /**
     * Receives the adapter position of a tapped slide.
     */
    public interface OnSlideshowClickListener {
        public void onClickItem(int itemPosition);
    }

    private OnSlideshowClickListener mOnSlideshowClickListener;

    public CommonListSlideshowCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView();
    }

    public CommonListSlideshowCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public CommonListSlideshowCell(Context context) {
        super(context);
        inflateView();
    }

    private void inflateView() {
        // The cell_content container is looked up in this view's hierarchy, which the superclass
        // constructor has already built when this runs.
        ViewGroup contentViewGroup = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(getContext()).inflate(R.layout.common_list_slideshow_cell, contentViewGroup, true);

        mRecyclerView = (GBRecyclerView) findViewById(R.id.cell_recyclerview);
        mRecyclerPagerIndicatorDots = (RecyclerPagerIndicatorDots) findViewById(R.id.cell_pager_indicator);
    }

    /**
     * Calling this again replaces the adapter, so indicators added earlier are not carried over.
     */
    public void initUI(OnSlideshowClickListener onSlideshowClickListener, CommonSlideshowCellUIParameters commonSlideshowCellUIParameters) {
        super.initUI(commonSlideshowCellUIParameters);

        mOnSlideshowClickListener = onSlideshowClickListener;

        mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
        // Orientation 0 is horizontal. The section id from the parameters is passed to the
        // adapter.
        mCommonSlideshowRecyclerAdapter = new CommonSlideshowRecyclerAdapter(getContext(), new GBBaseAdapterConfigs.Builder()
                .setLayoutManagerOrientation(0 /* horizontal */).build() , commonSlideshowCellUIParameters.mSectionId);
        mRecyclerView.setGBAdapter(mCommonSlideshowRecyclerAdapter);

        // The dots are bound after setGBAdapter, so they are attached to a recycler view that
        // already has its adapter.
        mRecyclerPagerIndicatorDots.setRecyclerView(mRecyclerView, commonSlideshowCellUIParameters.pagerOnColor);
        mRecyclerPagerIndicatorDots.setBackgroundColor(commonSlideshowCellUIParameters.pagerBackgroundColor, commonSlideshowCellUIParameters.pagerBackgroundOpacity);

        // Routes adapter clicks to this cell's onItemClick.
        mCommonSlideshowRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
    }

    public RecyclerPagerIndicatorDots getRecyclerIndicatorDots() {
        return mRecyclerPagerIndicatorDots;
    }

    public GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Throws a NullPointerException if initUI has not created the adapter yet. Always passes true
     * as the second argument of addGBListIndicators.
     */
    public void addIndicators(List<GBRecyclerViewIndicator> mGBRecyclerViewIndicatorList) {
        mCommonSlideshowRecyclerAdapter.addGBListIndicators(mGBRecyclerViewIndicatorList, true);
    }

    /**
     * Clicks are dropped when no listener was given to initUI.
     */
    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator gbRecyclerViewIndicator, int adapterPositionClicked) {
        if(mOnSlideshowClickListener != null) {
            mOnSlideshowClickListener.onClickItem(adapterPositionClicked);
        }
    }

    /***********
     * Slideshow parameters
     */
    public static class CommonSlideshowCellUIParameters extends CommonListCellBaseUIParameters {
        public int pagerOnColor;
        public int pagerBackgroundColor;
        public float pagerBackgroundOpacity;

        /**
         * Fills the base fields for the section first, then the pager colour, background colour
         * and opacity. It returns this so the result can be passed straight to initUI.
         */
        @Override
        public CommonSlideshowCellUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            pagerOnColor = Settings.getGbsettingsSectionsPagerOncolor(sectionId);
            pagerBackgroundColor = Settings.getGbsettingsSectionsPagerBackgroundcolor(sectionId);
            pagerBackgroundOpacity = Settings.getGbsettingsSectionsPagerBackgroundopacity(sectionId);
            return this;
        }

    }

    /**
     * Configures the shared base adapter as a single-column linear list; the horizontal
     * orientation comes from the configs built in initUI.
     */
    public static class CommonSlideshowRecyclerAdapter extends GBBaseRecyclerAdapter<GBRecyclerViewIndicator> {
        public CommonSlideshowRecyclerAdapter(Context context, GBBaseAdapterConfigs gbBaseAdapterConfigs, String sectionId) {
            super(context, gbBaseAdapterConfigs, sectionId);
        }

        @Override
        public GBRecyclerLayoutManagerType getLayoutManagerType() {
            return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
        }

        /**
         * Forwards the caller's isCache flag unchanged, unlike addIndicators, which always passes
         * true.
         */
        @Override
        public void addListData(List<GBRecyclerViewIndicator> listItems, boolean isCache) {
            addGBListIndicators(listItems, isCache);
        }

        /**
         * One column, so each slide takes the full row.
         */
        @Override
        public int getGBColumnsCount() {
            return 1;
        }
    }
}
