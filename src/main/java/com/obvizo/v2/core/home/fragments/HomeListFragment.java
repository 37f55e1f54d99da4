/*
 * Shows a home section as a vertical list of widgets that WidgetsManager loads and hands to both
 * HomeListAdapter and this fragment. onCreateView wires the list and pull-to-refresh. It also
 * registers LiveData observers that reload or refresh widgets when another fragment comes to the
 * foreground, an app-open ad is displayed, system UI visibility changes during a load, or
 * ClassicV3 subscriptions change. When widgets arrive, onDataRefreshedSuccess uses the top widget
 * to choose the list's top padding under the navbar. Other lifecycle callbacks forward to the
 * adapter's lifecycle listeners once the adapter exists, and onDestroy cleans the widget loaders
 * first.
 */
package com.obvizo.v2.core.home.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.banner_message.BannerMessageManager;
import com.obvizo.v2.core.common.banner_message.BannerMessageView;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.home.adapters.HomeListAdapter;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.OpenAdState;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.util.ArrayList;
import java.util.List;

public class HomeListFragment extends HomeBaseFragment implements SwipeRefreshLayout.Callbacks, WidgetsManager.WidgetManagerListener {

    private GBRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    private WidgetsManager mWidgetsManager;
    private HomeListAdapter mHomeListAdapter;
    private BannerMessageView mBannerMessageView;
    private ArrayList<String> mSubscriptions;
    /**
     * Set once a rank-0 widget has fixed the top padding, so later loads that still start at rank
     * 0 skip the padding work; a clear-all load resets it.
     */
    private boolean mHasFirstWidgetAlreadyLoadedOnce = false;
    /**
     * True from each loadWidgets call until the manager reports success or error; the system UI
     * visibility observer does nothing while it is false.
     */
    private boolean isLoadingWidgets = false;


    public static HomeListFragment newInstance(String sectionId) {
        HomeListFragment homeCategoryFragment = new HomeListFragment();

        homeCategoryFragment.createBundle(sectionId, -1);

        return homeCategoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent supplies the content view and navbar that the list layout is inflated into
        // and attached to below.
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_recyclerview_fragment, getContentView(), true);

        mRecyclerView = v.findViewById(R.id.list);
        mSwipeLayout = v.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        // Home lists only support pull-to-refresh, so onLoadMore is never needed.
        mSwipeLayout.setLoadMoreEnabled(false);
        mSwipeLayout.setCallbacks(this);

        mRecyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        UiUtils.reinitRecyclerView(mRecyclerView);
        attachNavbarToScroll(mRecyclerView);

        mHomeListAdapter = new HomeListAdapter(getActivity(), mSectionId);
        mRecyclerView.setGBAdapter(mHomeListAdapter);

        // A fragment instance can create its view more than once, so loaders from the previous
        // manager are cleaned before it is replaced.
        if(mWidgetsManager != null){
            mWidgetsManager.cleanWidgetLoaders();
        }

        mWidgetsManager = new WidgetsManager(getActivity(), mSectionId);
        // The adapter is registered first, so it gets the new widget items before
        // onDataRefreshedSuccess reads them back from it to set the padding.
        mWidgetsManager.addListener(mHomeListAdapter);
        mWidgetsManager.addListener(this);
        mWidgetsManager.loadWidgets();
        isLoadingWidgets = true;

        mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONCREATE, savedInstanceState);

        // Baseline that later visibility values are compared against; it changes only after a
        // refresh that the change triggers.
        mSystemUIVisibilityBeforeResume = UiUtils.getSystemUIVisibility().getValue();
        GBApplication.getForegroundFragmentNameLive().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String currentFragmentName) {
                // Ad widgets are refreshed whenever the foreground fragment name differs from this
                // class's simple name.
                if (!currentFragmentName.equals(HomeListFragment.this.getClass().getSimpleName())) {
                    mWidgetsManager.refreshAdWidgets();
                }
            }
        });

        // The open-ad observer is added only when the ads module is active and exposes a state
        // LiveData.
        if (AdsModuleManager.getInstance().isModuleActivated() && AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().getOpenAdStateLive() != null) {
            AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().getOpenAdStateLive().observe(getViewLifecycleOwner(), new Observer<OpenAdState>() {
                @Override
                public void onChanged(OpenAdState openAdState) {
                    if(openAdState == OpenAdState.DISPLAYED){
                        // After an app-open ad has shown, home ads are switched off and the
                        // widgets are loaded again, so the list is rebuilt under that setting.
                        AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().setShouldDisplayHomeAds(false);
                        isLoadingWidgets = true;
                        mWidgetsManager.loadWidgets();
                    }
                }
            });
        }

        final Observer<Integer> systemUiVisibilityObs = new Observer<Integer>() {
            @Override
            public void onChanged(final Integer systemUiVisibility) {
                // Debounces changes: each new value cancels the pending check, so a burst of
                // changes within 500 ms leads to at most one refresh, using the last value.
                if(mHandler != null){
                    mHandler.removeCallbacksAndMessages(null);
                }

                if (!isLoadingWidgets) {
                    return;
                }

                mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Integer is unboxed for the compare; for example a baseline of 0 and a
                        // new value of 4 refreshes once and makes 4 the new baseline.
                        if (systemUiVisibility != mSystemUIVisibilityBeforeResume) {
                            mWidgetsManager.refreshWidgets();
                            mSystemUIVisibilityBeforeResume = systemUiVisibility;
                        }
                    }
                }, 500);
            }
        };

        UiUtils.getSystemUIVisibility().observe(getViewLifecycleOwner(), systemUiVisibilityObs);

        mBannerMessageView = v.findViewById(R.id.view_top_banner);
        mBannerMessageView.attachNavbar(mNavbar);

        // onSubscriptionsChanged stores the observer in mSubscriptionsObserver, so this
        // registration runs at most once per fragment instance, even when the view is recreated.
        if (GBApiUserHelper.INSTANCE.isClassicV3() && mSubscriptionsObserver == null) {
            // The current list is kept so that the observer can tell whether a delivered list is a
            // different one.
            mSubscriptions = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getUserSubscriptions();
            ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getUserSubscriptionsLiveData().observe(this, onSubscriptionsChanged());
        }

        return v;
    }

    /**
     * Visibility value at the last refresh, or at view creation.
     */
    private int mSystemUIVisibilityBeforeResume;
    /**
     * Replaced on every visibility change; only the newest pending check stays queued.
     */
    private Handler mHandler;

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState os) {
        super.onScreenStateChanged(os);
        // Only the bottom padding follows the section's insets; the other three sides keep their
        // current values.
        int padding = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), padding);
    }

    private Observer<ArrayList<String>> mSubscriptionsObserver;

    private Observer<ArrayList<String>> onSubscriptionsChanged() {
        mSubscriptionsObserver = new Observer<ArrayList<String>>() {
            @Override
            public void onChanged(ArrayList<String> strings) {
                // Compares references, so widgets refresh only when a different list object is
                // delivered, not when the same list's contents change.
                if (mSubscriptions != strings) {
                    mSubscriptions = strings;
                    mWidgetsManager.refreshWidgets();
                }
            }
        };
        return mSubscriptionsObserver;
    }

    /**
     * Each lifecycle forward checks the adapter for null because it is only created in
     * onCreateView.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(mHomeListAdapter != null){
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONSTART, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mHomeListAdapter != null){
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONRESUME, null);
        }

        // The banner LiveData is attached again on every resume, not once at view creation.
        mBannerMessageView.setBannerLiveData(BannerMessageManager.getInstance().attachBannerView(""));
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mHomeListAdapter != null){
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONSTOP, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mHomeListAdapter != null){
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONPAUSE, null);
        }
    }

    @Override
    public void onDestroy() {

        // Loaders are cleaned before super.onDestroy, so none of them remain active after the
        // fragment is destroyed.
        if(mWidgetsManager != null){
            mWidgetsManager.cleanWidgetLoaders();
        }
        super.onDestroy();
        if(mHomeListAdapter != null){
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONDESTROY, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mHomeListAdapter != null){
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONSAVEINSTANCESTATE, outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(mHomeListAdapter != null){
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONLOWMEMORY, null);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden after 2000 ms whatever the refresh result, since neither refresh
        // callback clears it.
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(false);
            }
        }, 2000);

        mWidgetsManager.refreshWidgets();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onDataRefreshedSuccess(List<GBWidgetItem> gbWidgetItems, boolean shouldClearAll) {

        if (shouldClearAll) {
            // A full clear means the list may now start with a different widget, so the rank-0
            // padding has to be worked out again.
            mHasFirstWidgetAlreadyLoadedOnce = false;
        }

        if(gbWidgetItems != null && !gbWidgetItems.isEmpty()){
            if(mHomeListAdapter.getGBItemsCount() > 0) {
                // Rank of the widget at adapter position 0; the cast assumes that item's object
                // data is a GBWidgetItem.
                int recyclerFirstItemWidgetRank = ((GBWidgetItem) mHomeListAdapter.getGBRecycleViewIndicator(0).getObjectData()).getWidgetRankPosition();

                // The list already starts with the rank-0 widget and its padding has been applied,
                // so nothing changes.
                if(recyclerFirstItemWidgetRank == 0 && mHasFirstWidgetAlreadyLoadedOnce){
                    return;
                }

                // A rank-0 widget among the new items always sets the padding, because it is the
                // top of the list.
                for (GBWidgetItem gwItem : gbWidgetItems) {
                    if (gwItem.getWidgetRankPosition() == 0) {
                        setRecyclerPadding(gwItem);
                        mHasFirstWidgetAlreadyLoadedOnce = true;
                        return;
                    }
                }

                //is the first of the list so its rank is the smallest of the newly loaded widgets
                if(gbWidgetItems.get(0).getWidgetRankPosition() <= recyclerFirstItemWidgetRank) {
                    // Example: the list starts at rank 2 and new items arrive with ranks 1 and 3;
                    // rank 1 is at most 2, so it now heads the list and decides the padding.
                    setRecyclerPadding(gbWidgetItems.get(0));
                }
            }
            else{
                // Empty adapter: the first new item is taken as the top of the list.
                setRecyclerPadding(gbWidgetItems.get(0));
            }
        }

        // Reached after padding is set from a non-rank-0 item, or when the list is empty or null,
        // ending the loading window for the visibility observer.
        isLoadingWidgets = false;
    }

    private void setRecyclerPadding(GBWidgetItem gwItem) {
        //no top padding when the widget begins under the navbar
        int paddingTop = mRecyclerView.getPaddingTop();

        // Example with a navbar height of 56: a widget that begins under the navbar gets top
        // padding 0, any other gets 56.
        int beginsUnderNavBarPadding = gwItem.shouldBeginUnderNavbar() ? 0 : mUnderNavbarHeight;

        if (paddingTop != beginsUnderNavBarPadding) {
            // Left and right padding are set to 0 here, not kept; bottom keeps its inset value.
            mRecyclerView.setPadding(0, beginsUnderNavBarPadding, 0, mRecyclerView.getPaddingBottom());
            if(beginsUnderNavBarPadding > paddingTop){
                // The cast matches the LinearLayoutManager that onCreateView installs.
                LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // When the top padding grows, the list goes back to its first item with no offset,
                // so the top widget starts below the navbar.
                llm.scrollToPositionWithOffset(0, 0);
            }
        }
    }

    @Override
    public void onDataRefreshedError() {
        // A failed load only ends the loading window; padding and list contents stay as they were.
        isLoadingWidgets = false;
    }

}
