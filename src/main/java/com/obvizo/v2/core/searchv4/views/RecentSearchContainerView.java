/*
 * Shows the recent-search list for one section under a titled header, styled either by
 * caller-supplied UIParams or by the section's settings. initUI must run before the view is shown.
 * It resolves the styling, creates RecentSearchsRecyclerAdapter, loads RecentSearchManager's
 * entries for the section and registers this view as the item-click listener. Each later request
 * to become VISIBLE reloads those entries and is dropped when the list is empty, so the panel is
 * only made visible when the list has at least one item. The stored string of a tapped row is
 * passed to OnRecentSearchSelectedListener.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.searchv4.adapters.RecentSearchsRecyclerAdapter;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.searchv4.indicators.RecentSearchRecyclerIndicator;
import com.obvizo.v2.data.Settings;

public class RecentSearchContainerView extends RelativeLayout
        implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener
{
    /**
     * Created in initUI; setVisibility dereferences it, so initUI must be called first.
     */
    private RecentSearchsRecyclerAdapter mRecyclerAdapter;

    private GBRecyclerView mRecyclerView;
    /**
     * Key used to fetch the section's recent searches on each reload.
     */
    private String mSectionId;
    private View mBottomDivider;
    private GBTextView mTitleView;
    private GBRelativeLayout mHeaderContainer;

    // Listener
    private OnRecentSearchSelectedListener onRecentSearchSelectedListener;

    public RecentSearchContainerView(Context context)
    {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.search_recent_container_layout, this, true);
    }

    public RecentSearchContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.search_recent_container_layout, this, true);
    }

    public RecentSearchContainerView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.search_recent_container_layout, this, true);
    }


    /**
     * Initialization method delegated to the view.
     * It must be called as soon as the view is instantiate and displayed in the app.
     * It initialize every component used to display informations.
     * @param sectionId Search setion ID, to get theme color, font styles, ...
     */
    public void initUI(String sectionId){
        initUI(sectionId, null);
    }
    
    /**
     * Initialization method delegated to the view.
     * It must be called as soon as the view is instantiate and displayed in the app.
     * It initialize every component used to display informations.
     * @param sectionId Search setion ID, to get theme color, font styles, ...
     * @param params RecentSearchContainerView custom parameters.\nIf null, RecentSeaches' UI params is forced to the section theme params. 
     */
    public void initUI(String sectionId, UIParams params)
    {
        mSectionId = sectionId;

        // Without params, every value comes from the section settings. Supplied params are used as
        // given, with no fallback.
        if (params == null) {
            params = new UIParams();

            params.titleColor = Settings.getGbsettingsSectionsSubtitlefont(sectionId)
                    .getColor();
            params.listBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
            params.listBackgroundColorOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
            params.separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
            params.searchCellUIParams = new RecentSearchCellView.SearchCellUIParams(sectionId);

            // A list background of 0 is a fully transparent color, so the section background is
            // used instead at opacity 1. For example, a section with no list color gets its plain
            // background, fully opaque.
            if (params.listBackgroundColor == 0) {
                params.listBackgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(sectionId);
                params.listBackgroundColorOpacity = 1;
            }
        }

        mRecyclerView = (GBRecyclerView) findViewById(R.id.cell_recyclerview);
        mTitleView = (GBTextView) findViewById(R.id.header_title);
        mHeaderContainer = (GBRelativeLayout) findViewById(R.id.header_container);
        mBottomDivider = findViewById(R.id.divider_bottom);

        mHeaderContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId));
        mTitleView.setText(Languages.getRecentSearchTitle());
        mTitleView.setTextColor(params.titleColor);
        // The container, not each cell, carries the list background here; cells get their own
        // colors through searchCellUIParams.
        setBackgroundColor(UiUtils.addOpacity(params.listBackgroundColor, params.listBackgroundColorOpacity));
        
        mRecyclerAdapter = new RecentSearchsRecyclerAdapter(getContext(), sectionId, params.searchCellUIParams);
        mRecyclerView.setGBAdapter(mRecyclerAdapter);

        // Initial fill from RecentSearchManager; setVisibility repeats it whenever the view is
        // shown.
        mRecyclerAdapter.addListData(RecentSearchManager.getInstance().getListRecentSearchs(mSectionId), true);
        mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(RecentSearchContainerView.this);

        mBottomDivider.setBackgroundColor(params.separatorColor);
                
        // A clickable view consumes the touches it receives, so taps on empty space do not reach
        // views beneath the panel.
        setClickable(true);
    }

    @Override
    public void onItemClick(View sender, GBRecyclerViewIndicator indicator, int position)
    {
        // Only rows backed by RecentSearchRecyclerIndicator are forwarded, and their object data
        // is treated as the search String. Clicks that arrive before a listener is set are
        // dropped.
        if(null != onRecentSearchSelectedListener && indicator instanceof RecentSearchRecyclerIndicator)
        {
            onRecentSearchSelectedListener.onRecentSearchClick((String) indicator.getObjectData());
        }
    }

    @Override
    public void setVisibility(int visibility)
    {
        // Example: with two stored searches, the list reloads and the view turns VISIBLE. With
        // none, the call is ignored and the view keeps its current visibility, so a GONE panel
        // stays GONE.
        if (visibility == VISIBLE) {

            mRecyclerAdapter.addListData(RecentSearchManager.getInstance()
                    .getListRecentSearchs(mSectionId), true);

            if (mRecyclerAdapter.getGBItemsCount() > 0) {
                super.setVisibility(visibility);
            }

        } else {
            // Hiding needs no data, so GONE and INVISIBLE are applied directly.
            super.setVisibility(visibility);
        }
    }

    /**
     * Replaces any previous listener; passing null stops clicks from being forwarded.
     */
    public void setOnRecentSearchSelectedListener(OnRecentSearchSelectedListener onRecentSearchSelectedListener)
    {
        this.onRecentSearchSelectedListener = onRecentSearchSelectedListener;
    }

    // Custom interface to pass data to the Fragment that does a search.
    public interface OnRecentSearchSelectedListener
    {
        public void onRecentSearchClick(String recentSearch);
    }

    
    /**
     *  RecentSeach container view's params
     */
    public static class UIParams {
        public int titleColor;
        public int listBackgroundColor;
        /**
         * Used with listBackgroundColor in UiUtils.addOpacity; the settings path sets it to 1 when
         * it falls back to the section background.
         */
        public float listBackgroundColorOpacity;
        public int separatorColor;
        /**
         * Passed to the adapter to style each recent-search row; built from the section settings
         * when initUI creates the params itself.
         */
        public RecentSearchCellView.SearchCellUIParams searchCellUIParams;

    }
}
