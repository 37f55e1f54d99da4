/*
 * Builds a vertical list screen inside the parent fragment's content view, then loads its items.
 * onCreateView gets the adapter from getRecyclerAdapter, which asks the subclass's generateAdapter
 * once, and links the navbar and the pull-to-refresh layout. It then calls loadData. DataManager
 * answers through itemsRetrieved or itemsNotRetrieved. Those reset the refresh and load-more
 * flags, replace or extend the shared item list, and hand the adapter a copy. Bottom padding set
 * through setTemplateMargins is kept so that the inset observer registered in onViewCreated can
 * add the screen inset on top of it.
 */
package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseListFragment extends SimpleMulticatListFragment
        implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private static final String TAG = AbsBaseListFragment.class.getSimpleName();
    /**
     * Default layout; subclasses swap it by overriding getLayoutId, which onCreateView uses for
     * inflation.
     */
    private static int LAYOUT_ID = R.layout.root_base_list_fragment_layout;
    protected GBRecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeLayout;
    private GBBaseRecyclerAdapter mRecyclerAdapter;
    /**
     * Last bottom padding passed to setTemplateMargins, kept so the inset observer can rebuild the
     * padding. It stays 0 if that method is never called.
     */
    private int bottomMargin = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Attached into getContentView rather than returned, so the list sits inside the frame
        // built by the superclass and the lookups below search the whole hierarchy.
        inflater.inflate(getLayoutId(), getContentView(), true);

        mRecyclerView = view.findViewById(R.id.list);

        if (mRecyclerView != null) {
            // getRecyclerAdapter creates the adapter only while the field is null, so later view
            // creations reuse the same adapter instance.
            mRecyclerAdapter = getRecyclerAdapter();
            mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            UiUtils.reinitRecyclerView(mRecyclerView);
        } else {
            GBLog.e(TAG, "The RecyclerView was not found. Please, to have a correct behavior using a custom LayoutResource on the ListFragment you should use the id @id/list to the RecyclerView");
        }

        // The navbar is borrowed from a parent SimpleNavbarPagerFragment only when this fragment
        // has none. onStop clears it, so each new view takes it from the parent again.
        if (mNavbar == null && getParentFragment() instanceof SimpleNavbarPagerFragment) {
            mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        } else {
            GBLog.e(TAG, "Was not possible to find the NavBar");
        }

        // The tag is the tab index, or the subsection index when the tab index is -1. For example,
        // tab -1 with subsection 2 gives tag 2.
        mRecyclerView.setTag(R.id.recyclerTag, mTabIndex == -1 ? mSubsectionIndex : mTabIndex);

        recyclerViewScrollToTop();
        attachNavbarToScroll(mRecyclerView);

        mSwipeLayout = view.findViewById(R.id.swipe_layout);

        if (mSwipeLayout != null) {
            mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
            mSwipeLayout.setCallbacks(this);
        } else {
            GBLog.e(TAG, "The SwipeLayout was not found. The refresh feature will not work on this Fragment.");
        }
        showProgressBar();

        // In classic V3 mode the load is driven by the subscriptions LiveData. The observer gets
        // the current value once the view lifecycle is active, if a value is set, and every later
        // change of subscriptions reloads the list.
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
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final InsetsManager insetsManager = InsetsManager.INSTANCE;
        if (insetsManager.shouldApplyInsetsOnTemplate(Settings.getGbsettingsSectionsTemplate(mSectionId))) {
            insetsManager.getScreenState(mSectionId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
                @Override
                public void onChanged(InsetsManager.OnScreenState onScreenState) {
                    // The padding is rebuilt from the stored base on each state change, so insets
                    // never pile up. For example, a base of 20 px with a 48 px inset gives 68 px.
                    int bottomPadding = bottomMargin + InsetsManager.INSTANCE.getInsetValue(mSectionId);
                    getRecyclerView().setPadding(getRecyclerView().getPaddingLeft(), getRecyclerView().getPaddingTop(), getRecyclerView().getPaddingRight(), bottomPadding);
                }
            });
        }
    }

    @Override
    public void onStop() {
        // Drops the navbar reference before the superclass stop, so a stale navbar is never reused
        // after the view comes back.
        mNavbar = null;
        super.onStop();
    }

    protected void loadData() {
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
    }

    /**
     * A refresh replaces the list and a load-more appends to it. Any other reply, such as the
     * first load, also replaces the list. With no swipe layout, nothing is cleared and the new
     * items are appended.
     */
    @Override
    public void itemsRetrieved(final IDataManager.ItemsContainer itemsContainer) {

        hideProgressBar();

        if (mSwipeLayout != null) {
            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
                getmItemsList().clear();
            } else if (mSwipeLayout.isLoadingMore()) {
                mSwipeLayout.setLoadingMore(false);
            } else {
                getmItemsList().clear();
            }
        }

        // A null next page turns load-more off, because there is nothing further to fetch.
        this.mNextPage = itemsContainer.nextPage;
        if (mSwipeLayout != null)
            mSwipeLayout.setLoadMoreEnabled(this.mNextPage != null);

        getmItemsList().addAll(itemsContainer.items);

        // The adapter gets a copy, so clearing or extending the fragment's list on the next reply
        // does not change data the adapter already holds.
        onUpdateAdapterData(new ArrayList<Object>(getmItemsList()));
    }

    @Override
    public void itemsNotRetrieved() {
        hideProgressBar();

        // Only the spinner that was active is stopped. The list is left as it was, so a failed
        // refresh still shows the old items.
        if (mSwipeLayout != null) {
            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
            } else if (mSwipeLayout.isLoadingMore()) {
                mSwipeLayout.setLoadingMore(false);
            }
        }
    }

    protected abstract GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId);

    protected void recyclerViewScrollToTop() {
        getRecyclerView().smoothScrollToPosition(0);
    }

    /**
     * The bottom value is also stored for the inset observer. With paddingTop 10, navbar height 56
     * and shouldPadUnderNavbar set, the top padding becomes 66.
     */
    protected void setTemplateMargins(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, boolean shouldPadUnderNavbar) {
        bottomMargin = paddingBottom;
        getRecyclerView().setPadding(paddingLeft, shouldPadUnderNavbar ? paddingTop + mUnderNavbarHeight : paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Changes the layout margin rather than the padding, so the list itself moves down instead of
     * scrolling under the top space. The margin goes on the list's pull-to-refresh layout, which
     * lays the list out at its own top and gives it no margins.
     */
    protected void setRecyclerViewTopMargin(int topMargin, boolean shouldAddUnderNavbarMarginToTopMargin) {
        // The cast needs the swipe layout's parent to supply MarginLayoutParams. The view must
        // exist, so call this only after onCreateView has found it.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getSwipeLayout().getLayoutParams();
        marginLayoutParams.topMargin = shouldAddUnderNavbarMarginToTopMargin ? topMargin + mUnderNavbarHeight : topMargin;
        getSwipeLayout().setLayoutParams(marginLayoutParams);
    }

    protected abstract void processOnCellClick(View view, GBRecyclerViewIndicator recyclerViewIndicator, int position);

    public GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public SwipeRefreshLayout getSwipeLayout() {
        return mSwipeLayout;
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator recyclerViewIndicator, int position) {
        processOnCellClick(view, recyclerViewIndicator, position);
    }

    /**
     * Lazily created and cached, so generateAdapter runs at most once per fragment instance.
     */
    public GBBaseRecyclerAdapter getRecyclerAdapter() {
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = generateAdapter(getActivity(), mSectionId);
        }

        return mRecyclerAdapter;
    }

    protected void onUpdateAdapterData(List<Object> itemsList) {
        getRecyclerAdapter().addListData(itemsList, true);
    }

    protected int getLayoutId() {
        return LAYOUT_ID;
    }
}
