/*
 * Shows the user search results of one section as a single-column list with pull-to-refresh and
 * paging. onCreateView builds the list and starts the first search. searchUsers turns the
 * section's search URL into a DataManager request, with this fragment as listener. itemsRetrieved
 * or itemsNotRetrieved then fill or reset mUsersList and report it through setUsersResult. Each
 * response sets mNextPage, which onLoadMore follows, and the swipe layout's refreshing or
 * loading-more state decides whether a response replaces or extends the list.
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
import com.obvizo.v2.core.users.v1.search.adapters.UserListClassicResultRecyclerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UsersListClassicResultFragment extends UsersListBaseResultFragment implements IDataManager.ItemsListener, SwipeRefreshLayout.Callbacks {

    private static final String TAG = UsersListClassicResultFragment.class.getSimpleName();

    private GBRecyclerView usersList;
    private UserListClassicResultRecyclerAdapter adapter;
    private SwipeRefreshLayout mSwipeLayout;

    //List data
    private ArrayList<GBUser> mUsersList = new ArrayList<GBUser>();

    /**
     * Paging URL from the latest response. Null means there is no further page: load-more is then
     * disabled and onLoadMore returns at once.
     */
    protected String mNextPage;
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;


    /**
     * The section id and search text travel in the argument bundle under "sectionId" and "search",
     * so they survive fragment re-creation.
     */
    public static Fragment newInstance(final String sectionId, String search) {
        Fragment frag = new UsersListClassicResultFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        args.putString("search", search);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every settings lookup in onCreateView is keyed on this id, so it has to be set before
        // the view is built.
        mSectionId = getArguments().getString("sectionId");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_recyclerview_fragment, mLayoutListContainer, true);

        // Per-section margins. The top one also gets mUnderNavbarHeight added, so the first row
        // starts below the navbar instead of under it.
        int padTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int padBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int padRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int padLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI("", SettingsConstants.CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);
        usersList = (GBRecyclerView) rootView.findViewById(R.id.list);
        UiUtils.reinitRecyclerView(usersList);

        usersList.setPadding(padLeft, padTop + mUnderNavbarHeight, padRight, padBottom);

        adapter = new UserListClassicResultRecyclerAdapter(getContext(), mSectionId);
        usersList.setGBAdapter(adapter);

        // A tap passes the whole loaded list plus the tapped position, so the detail screen gets
        // every loaded user and not only the chosen one.
        adapter.setOnClickRecyclerAdapterViewListener(new GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener() {
            @Override
            public void onItemClick(View view, GBRecyclerViewIndicator holder, int position) {

                //create the detail activity with the section id
                Intent intent = NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, getmListItems(), position, getActivity());
                startActivity(intent);
                NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
            }
        });

        attachNavbarToScroll(usersList);
        // The first load sends no search filters, only the user-group filters, and targets the
        // first element.
        searchUsers(true, null, getUserGroupsFilters());

        return rootView;
    }


    @Override
    public void itemsNotRetrieved() {
        // Refreshing is checked before loading-more, so only one indicator is stopped. The result
        // is then reported as null, not as an empty list.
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

        // A pull-to-refresh clears before adding and a load-more appends. Any other response
        // clears unless the container says it is a load-more. With 20 users shown, a load-more
        // bringing 20 leaves 40, while a refresh bringing 20 leaves 20.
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
        // Paging stays possible only while the server returns a next page.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        // The items come as an untyped collection. The cast through the raw Collection adds them
        // as GBUser unchecked, so a wrong element type would only fail when read.
        getmListItems().addAll((Collection<? extends GBUser>) (Collection) container.items);

        adapter.addListData(getmListItems(), true);

        // Only after a first-page response may the list's rows take focus before the list itself;
        // paged responses leave focusability as it was.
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
        // The user's own filters are re-applied only once a search was requested. Otherwise the
        // reload matches the first load, with group filters only.
        if(mSearchRequested) {
            searchUsers(true, getFilters(), getUserGroupsFilters());
        }
        else {
            searchUsers(true, null, getUserGroupsFilters());
        }
    }

    @Override
    public void onLoadMore() {
        if (mNextPage == null)
            return;


        //get the lat long if user allow geoloc, else, send and empty geoloc
        Location location = GBGeolocManager.getInstance().getLastLocation();
        String nextPage;
        if(location != null) {
            // Fills the [GEOLOC] placeholder with "latitude,longitude". A fix at 41.17, -71.58
            // gives "41.17,-71.58", and with no known location the placeholder becomes an empty
            // string.
            nextPage = mNextPage.replace("[GEOLOC]", location.getLatitude()+","+location.getLongitude());
        } else {
            nextPage = mNextPage.replace("[GEOLOC]", "");
        }

        // Create parameters
        Map<String, String> params = new HashMap<>();
        params.put("keywords", mSearch);
        if (mSearchRequested) {
            params.put("filters", getCombinedFilters(getFilters(), getUserGroupsFilters()));
        } else {
            params.put("filters", getCombinedFilters(null, getUserGroupsFilters()));
        }

        DataManager.instance().searchUsers(UsersListClassicResultFragment.this, nextPage, mSectionId, mSubsectionIndex, null, false, true, false, false, params);
    }


    @Override
    protected void searchUsers(boolean gotoFirstElement, String filters, String userGroupsFilters) {
        // With no valid search URL nothing is requested and no callback fires, so the list and
        // indicators stay as they were.
        String searchUrl = Settings.getGbsettingsSectionsSearchurl(mSectionId);
        if (!Utils.isStringValid(searchUrl))
            return;

        // Create parameters
        Map<String, String> params = new HashMap<>();
        params.put("keywords", mSearch);
        if (filters != null || userGroupsFilters != null) {
            String mergedFilters = getCombinedFilters(filters, userGroupsFilters);
            params.put("filters", mergedFilters);
        }

        // A URL with [GEOLOC] uses the geoloc search on a first-element load and otherwise gets a
        // bare comma in place of the placeholder. A URL without it goes to the section-based
        // search, which is passed no URL here.
        if (hasGeolocPattern(searchUrl) && gotoFirstElement)
            searchUsersWithGeoloc(searchUrl, params);
        else if (hasGeolocPattern(searchUrl))
            searchUsersWithoutGeoloc(searchUrl, params);
        else
            DataManager.instance().searchUsers(UsersListClassicResultFragment.this, mSectionId, mSubsectionIndex, false, params);

    }

    private void searchUsersWithGeoloc(String url, Map<String, String> params) {
        DataManager.instance().searchUsersByGeoloc(UsersListClassicResultFragment.this, url, mSectionId, mSubsectionIndex, null, false, false, false, params);
    }

    private void searchUsersWithoutGeoloc(String url, Map<String, String> params) {
        DataManager.instance().searchUsers(UsersListClassicResultFragment.this, url.replace("[GEOLOC]", ","), mSectionId, mSubsectionIndex, null, false, false, false, false, params);
    }

    private boolean hasGeolocPattern(String url) {
        return url.contains("[GEOLOC]");
    }

    @Override
    protected void computeUnderNavbarHeight() {
        // The offset is the navbar's full height, and onCreateView adds it to the list's top
        // padding.
        mUnderNavbarHeight = mNavbar.getNavBarHeight();
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

}
