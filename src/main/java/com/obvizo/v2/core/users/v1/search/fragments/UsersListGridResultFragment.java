/*
 * Shows the user search results of one section as a grid, with two layout sizes chosen by screen
 * width. The flow matches the classic list: onCreateView starts the first search, and searchUsers
 * or onLoadMore send DataManager requests that report back to this fragment. itemsRetrieved merges
 * each response into mUsersList, keeping mNextPage for the next page, and hands the whole list to
 * the adapter and to setUsersResult. The fragment also handles item taps itself and opens the user
 * detail screen.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v1.search.adapters.UsersListGridResultRecyclerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UsersListGridResultFragment extends UsersListBaseResultFragment implements IDataManager.ItemsListener, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, SwipeRefreshLayout.Callbacks {

    private static final String TAG = UsersListGridResultFragment.class.getSimpleName();

    private GBRecyclerView usersList;
    private GBBaseRecyclerAdapter adapter;
    private SwipeRefreshLayout mSwipeLayout;

    //List data
    private ArrayList<GBUser> mUsersList = new ArrayList<GBUser>();

    /**
     * Null once the last page has arrived. That turns off load-more in the swipe layout and
     * short-circuits onLoadMore.
     */
    protected String mNextPage;
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;


    public static Fragment newInstance(final String sectionId, String search) {
        Fragment frag = new UsersListGridResultFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        args.putString("search", search);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getString("sectionId");
        // The search text is read back here, so it is the keyword every request below sends.
        mSearch = getArguments().getString("search");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_recyclerview_fragment, mLayoutListContainer, true);

        // The screen width is converted from pixels to dp so the size threshold below does not
        // depend on screen density.
        final int screenWidth = (int)UiUtils.convertPixelsToDp(UiUtils.getScreenDimensions(rootView.getContext()).x, rootView.getContext());
        final int navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI("", SettingsConstants.CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);
        usersList = (GBRecyclerView) rootView.findViewById(R.id.list);
        UiUtils.reinitRecyclerView(usersList);

        // Only a top inset, made of the collapsed navbar height plus the under-navbar offset, so
        // the grid runs edge to edge on the sides.
        usersList.setPadding(0, navbarHeight + mUnderNavbarHeight, 0, 0);

        // Widths above 380 dp count as big. A 411 dp wide phone gets the big layout, and a 360 dp
        // one does not.
        boolean isBigScreen = screenWidth > 380;

        adapter = new UsersListGridResultRecyclerAdapter(getContext(), mSectionId, isBigScreen);
        // The fragment is its own click listener, so taps land in onItemClick below.
        adapter.setOnClickRecyclerAdapterViewListener(this);
        usersList.setGBAdapter(adapter);

        attachNavbarToScroll(usersList);
        searchUsers(true, null, getUserGroupsFilters());

        return rootView;
    }


    @Override
    public void itemsNotRetrieved() {
        // A failed request stops the refresh indicator if it is running, and otherwise the
        // load-more one. It then reports a null result.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
        else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
        setUsersResult(null);
    }


    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {

        // Merge rule: a refresh replaces the list, a load-more extends it, and a response outside
        // both states clears first unless flagged as load-more. 30 users plus a 30-user page gives
        // 60, while a refresh leaves 30.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmListItems().clear();
        }
        else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
        else {
            if (!container.isLoadMore) {
                getmListItems().clear();
            }
        }

        mNextPage = container.nextPage;
        // Load-more is enabled exactly when a next-page URL came back.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        // Unchecked cast through the raw Collection type; the elements are assumed to be GBUser
        // without a check.
        getmListItems().addAll((Collection<? extends GBUser>) (Collection) container.items);

        // The adapter always gets the full accumulated list, not just the new page.
        adapter.addListData(getmListItems(), true);

        if (!container.isLoadMore)
			usersList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        setUsersResult(getmListItems());
    }

    public ArrayList<GBUser> getmListItems() {
        return mUsersList;
    }

    // -- Swipe refresh --//

    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        // The user's filters are re-sent only after a search was requested. Otherwise the refresh
        // mirrors the initial load, with group filters only.
        if(mSearchRequested) {
            searchUsers(true, getFilters(), getUserGroupsFilters());
        }
        else {
            searchUsers(true, null, getUserGroupsFilters());
        }
    }

    @Override
    public void onLoadMore() {
        // Nothing to fetch after the last page.
        if (mNextPage == null)
            return;


        //get the lat long if user allow geoloc, else, send and empty geoloc
        Location location = GBGeolocManager.getInstance().getLastLocation();
        String nextPage;
        if(location != null) {
            // With a known location the placeholder becomes "lat,long", for example "48.85,2.35".
            // Without one it is removed entirely.
            nextPage = mNextPage.replace("[GEOLOC]", location.getLatitude()+","+location.getLongitude());
        } else {
            nextPage = mNextPage.replace("[GEOLOC]", "");
        }

        // Create parameters
        Map<String, String> params = new HashMap<>();
        params.put("keywords", mSearch);
        // The filters parameter is always set on paging, with the user's filters combined in only
        // when a search was requested.
        if (mSearchRequested) {
            params.put("filters", getCombinedFilters(getFilters(), getUserGroupsFilters()));
        } else {
            params.put("filters", getCombinedFilters(null, getUserGroupsFilters()));
        }

        DataManager.instance().searchUsers(UsersListGridResultFragment.this, nextPage, mSectionId, mSubsectionIndex, null, false, true, false, false, params);
    }

    @Override
    protected void searchUsers(boolean gotoFirstElement, String filters, String userGroupsFilters) {
        String searchUrl = Settings.getGbsettingsSectionsSearchurl(mSectionId);
        // An invalid search URL ends the call silently, with no request and no listener callback.
        if (!Utils.isStringValid(searchUrl))
            return;

        // Create parameters
        Map<String, String> params = new HashMap<>();
        params.put("keywords", mSearch);
        // Filters are sent only when at least one of the two filter strings is non-null.
        if (filters != null || userGroupsFilters != null) {
            String mergedFilters = getCombinedFilters(filters, userGroupsFilters);
            params.put("filters", mergedFilters);
        }

        // With [GEOLOC] in the URL, a first-element load uses the geoloc search and any other load
        // gets the placeholder replaced by a comma. Without it, the section-based search runs and
        // is passed no URL.
        if (hasGeolocPattern(searchUrl) && gotoFirstElement)
            searchUsersWithGeoloc(searchUrl, params);
        else if (hasGeolocPattern(searchUrl))
            searchUsersWithoutGeoloc(searchUrl, params);
        else
            DataManager.instance().searchUsers(UsersListGridResultFragment.this, mSectionId, mSubsectionIndex, false, params);

    }

    private void searchUsersWithGeoloc(String url, Map<String, String> params) {
        DataManager.instance().searchUsersByGeoloc(UsersListGridResultFragment.this, url, mSectionId, mSubsectionIndex, null, false, false, false, params);
    }

    private void searchUsersWithoutGeoloc(String url, Map<String, String> params) {
        // The comma keeps an empty latitude,longitude pair in place of the placeholder.
        DataManager.instance().searchUsers(UsersListGridResultFragment.this, url.replace("[GEOLOC]", ","), mSectionId, mSubsectionIndex, null, false, false, false, false, params);
    }

    private boolean hasGeolocPattern(String url) {
        return url.contains("[GEOLOC]");
    }

    @Override
    protected void computeUnderNavbarHeight() {
        mUnderNavbarHeight = mNavbar.getNavBarHeight();
    }

    /**
     * The detail intent receives the full loaded list and the tapped position, so the detail
     * screen can reach every loaded user.
     */
    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator holder, int position) {
        //create the detail activity with the section id
        Intent intent = NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, getmListItems(), position, getActivity());
        startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
