/*
 * Builds a horizontal, page-by-page list with optional dot indicators, and keeps its view
 * hierarchy for the lifetime of the fragment instance. The first onCreateView inflates and wires
 * everything. Later calls only set up the ad banner again and return the same views. Every
 * onCreateView starts a load. The fragment is its own refresh callback: onRefresh fetches the
 * first page again, and onLoadMore requests the page named by mNextPage. itemsRetrieved replaces
 * or appends items depending on which spinner is active. The dots indicator follows the list once
 * enabled, and its bottom margin tracks the screen inset.
 */
package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;
import com.obvizo.v2.core.common.views.swiperefresh.HorizontalSwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseListHorizontalFragment extends SimpleNavbarListFragment
        implements HorizontalSwipeRefreshLayout.Callbacks, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private static final String TAG = AbsBaseListHorizontalFragment.class.getSimpleName();
    private static int LAYOUT_ID = R.layout.root_base_horizontal_list_fragment_layout;
    protected GBRecyclerView mRecyclerView;
    private ViewGroup viewMainContainer;
    private RecyclerPagerIndicatorDots mRecyclerPagerIndicatorDots;

    /**
     * Cursor returned by the last reply and passed back by onLoadMore. Null means no further page,
     * and load-more is disabled.
     */
    protected String mNextPage;
    private GBBaseRecyclerAdapter mRecyclerAdapter;

    protected HorizontalSwipeRefreshLayout mSwipeLayout;
    @Override
    public void notifyChangeSubsection(int subsectionId) {
        super.notifyChangeSubsection(subsectionId);
        // Returns to the first page so a new subsection never opens mid-list.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are built once and cached in viewMainContainer. A recreated view reuses them, so
        // the setup below is skipped on later calls.
        if (viewMainContainer == null) {
            viewMainContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            inflater.inflate(getLayoutId(), getContentView(), true);

            mRecyclerView = viewMainContainer.findViewById(R.id.list);

            if (mRecyclerView != null) {
                mRecyclerAdapter = getRecyclerAdapter();
                mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
                mRecyclerView.setGBAdapter(mRecyclerAdapter);

                mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

                // Pager effect makes each swipe settle on one item, like a page.
                mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);

            } else {
                GBLog.e(TAG, "The RecyclerView was not found. Please, to have a correct behavior using a custom LayoutResource on the ListFragment you should use the id @id/list to the RecyclerView");
            }

            mSwipeLayout = viewMainContainer.findViewById(R.id.swipe_layout);

            if (mSwipeLayout != null) {
                mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
                mSwipeLayout.setCallbacks(this);
            } else {
                GBLog.e(TAG, "The SwipeLayout was not found. The refresh feature will not work on this Fragment.");
            }

            mRecyclerPagerIndicatorDots = viewMainContainer.findViewById(R.id.pager_indicator);

            // With a transparent navbar and more than one subsection enabled, the top padding is
            // set to the navbar height, so the first item starts below the navbar instead of under
            // it. This replaces the existing top padding rather than adding to it.
            if (NavbarUtils.isNavbarTransparent(mSectionId) && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
                mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mUnderNavbarHeight, mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
        } else {
            // On reuse only the ad banner is set up again.
            configureAdBanner();
        }

        // Runs on every onCreateView, cached or not, so each returned view triggers a fresh load,
        // or a LiveData-driven load in classic V3 mode.
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptionsLiveData().observe(getViewLifecycleOwner(), new Observer<ArrayList<String>>() {
                @Override
                public void onChanged(ArrayList<String> strings) {
                    loadData();
                }
            });
        } else {
            loadData();
        }

        return viewMainContainer;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        super.onScreenStateChanged(onScreenState);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mRecyclerPagerIndicatorDots.getLayoutParams();
        // The margin is rebuilt from a fixed 15 dp base on each state change. At density 2 with a
        // 48 px inset this gives 30 + 48 = 78 px. It overwrites any bottom margin added through
        // setIndicatorDotsMargins.
        int bottomMargin = GBUiUtils.INSTANCE.convertDpToPixel(15, getContext()) + InsetsManager.INSTANCE.getInsetValue(mSectionId);
        marginLayoutParams.bottomMargin = bottomMargin;
        mRecyclerPagerIndicatorDots.setLayoutParams(marginLayoutParams);
    }

    protected void loadData() {
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
    }

    /**
     * Unlike the vertical list there is no progress bar here. Without a swipe layout the list is
     * cleared, so each reply replaces the items.
     */
    @Override
    public void itemsRetrieved(final IDataManager.ItemsContainer itemsContainer) {

        if (mSwipeLayout != null) {
            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
                getmItemsList().clear();
            } else if (mSwipeLayout.isLoadingMore()) {
                mSwipeLayout.setLoadingMore(false);
            } else {
                getmItemsList().clear();
            }
        } else {
            getmItemsList().clear();
        }

        this.mNextPage = itemsContainer.nextPage;
        if (mSwipeLayout != null)
            mSwipeLayout.setLoadMoreEnabled(this.mNextPage != null);

        getmItemsList().addAll(itemsContainer.items);

        onUpdateAdapterData(new ArrayList<Object>(getmItemsList()));
    }

    @Override
    public void itemsNotRetrieved() {

        if (mSwipeLayout != null) {
            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
            } else if (mSwipeLayout.isLoadingMore()) {
                mSwipeLayout.setLoadingMore(false);
            }
        }
    }

    protected abstract GBBaseRecyclerAdapter generateAdapter(Context context, GBBaseAdapterConfigs adapterConfig, String sectionId);

    public void enablePagerIndicator(int currentPosition, int backgroundColor, float alpha) {
        // Detaching first means the indicator never follows two lists. The given position sets the
        // starting dot.
        mRecyclerPagerIndicatorDots.removeRecyclerView();
        mRecyclerPagerIndicatorDots.setRecyclerView(mRecyclerView, currentPosition);
        mRecyclerPagerIndicatorDots.setBackgroundColor(backgroundColor, alpha);

        mRecyclerPagerIndicatorDots.setVisibility(View.VISIBLE);
    }

    public void disablePagerIndicator() {
        mRecyclerPagerIndicatorDots.setVisibility(View.GONE);
        mRecyclerPagerIndicatorDots.removeRecyclerView();
    }

    protected void setTemplateMargins(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, boolean shouldPadUnderNavbar) {
        getRecyclerView().setPadding(paddingLeft, shouldPadUnderNavbar ? paddingTop + mUnderNavbarHeight : paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Margins are added to the current ones, not set, so repeated calls accumulate. Calling twice
     * with a bottom of 8 adds 16.
     */
    protected void setIndicatorDotsMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getRecyclerPagerIndicatorDots().getLayoutParams();
        marginLayoutParams.setMargins(marginLayoutParams.leftMargin + marginLeft, marginLayoutParams.topMargin + marginTop, marginLayoutParams.rightMargin + marginRight, marginLayoutParams.bottomMargin + marginBottom);
        getRecyclerPagerIndicatorDots().setLayoutParams(marginLayoutParams);
    }

    protected abstract void processOnCellClick(View view, GBRecyclerViewIndicator recyclerViewIndicator, int position);


    public GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }
    public RecyclerPagerIndicatorDots getRecyclerPagerIndicatorDots() { return mRecyclerPagerIndicatorDots; }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator recyclerViewIndicator, int position) {
        processOnCellClick(view, recyclerViewIndicator, position);
    }

    public GBBaseRecyclerAdapter getRecyclerAdapter() {
        if (mRecyclerAdapter == null) {
            // Orientation 0 lays the items out horizontally
            final GBBaseAdapterConfigs adapterConfig = new GBBaseAdapterConfigs.Builder()
                    .setLayoutManagerOrientation(0)
                    .build();
            mRecyclerAdapter = generateAdapter(getActivity(), adapterConfig, mSectionId);
        }

        return mRecyclerAdapter;
    }

    protected void onUpdateAdapterData(List<Object> itemsList) {
        getRecyclerAdapter().addListData(itemsList, true);
    }

    protected int getLayoutId() {
        return LAYOUT_ID;
    }

    @Override
    public void onRefresh() {
        // Logs the refresh under the section's title before fetching again.
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        // Same request as loadData except the final flag is false.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
    }

    @Override
    public void onLoadMore() {
        // Fetches the page after mNextPage for this section, subsection and sort name.
        // itemsRetrieved sees the load-more state and appends the results.
        DataManager.instance().getItems(this, mNextPage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false, false);
    }
}
