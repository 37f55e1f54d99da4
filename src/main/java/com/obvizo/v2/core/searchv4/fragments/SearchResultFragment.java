/*
 * Shows one search type's results as a list inside a swipe layout, with an empty-state panel, and
 * runs keyword searches through SearchManagerAPI, whose results come back in onAPIResponse. A
 * keyword stored by doSearchKeyword is only sent when the view exists and execute is true, or
 * later when setIsPageSelected(true), onRefresh or onLoadMore replays it. onAPIResponse drops
 * partial empty live-search responses, reports finished searches to the external stats module when
 * it is activated, and then either keeps the last non-empty result on screen or stores the new
 * response and pushes its items to the adapter. mLastSearchResponseData is the state that
 * load-more, item clicks, stats and the keep-last check all read. newInstance returns
 * SearchMapResultFragment for the map type and this class for every other type.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBSearchResponseData;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.searchv4.UtilsSearch;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.searchv4.adapters.SearchResultRecyclerAdapter;
import com.obvizo.v2.core.searchv4.data.SearchManagerAPI;
import com.obvizo.v2.core.searchv4.data.SearchTransactionBundle;
import com.obvizo.v2.core.searchv4.data.SearchType;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends Fragment implements SearchManagerAPI.OnSearchAPIResponse, SwipeRefreshLayout.Callbacks, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private static final String TAG = SearchResultFragment.class.getSimpleName();

    // Views
    private ViewGroup mFragmentLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ViewGroup mEmptyContainer;
    private GBTextView mEmptyTextView;
    private ImageView mEmptyImageView;
    private GBRecyclerView mRecyclerView;

    // Components
    protected SearchResultRecyclerAdapter mRecyclerAdapter;

    // Properties
    private String mSearchType;
    protected String mSectionId;
    /**
     * True until the first response is accepted; while it is true, code that reads
     * mLastSearchResponseData is skipped, because that field is still null.
     */
    private boolean isFirstRequest;
    /**
     * Latest keyword handed in by doSearchKeyword; it is replayed on page selection, refresh and
     * load-more, and it is the keyword shown in the no-results message.
     */
    private String mPendingKeywordSearch = null;
    /**
     * Last accepted response, which is the one the list shows; it stays unchanged when a response
     * is rejected or an empty repeat is ignored.
     */
    protected GBSearchResponseData mLastSearchResponseData;
    /**
     * No-results text recorded by setSearchResult; onCreateView shows it in place of the default
     * prompt when it is set.
     */
    private String emptyTextToDisplay = null;
    private boolean isPageSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstRequest = true;

        // Get fragment arguments
        Bundle arguments = getArguments();
        // Arguments are expected to come from newInstance; both keys are read before any view
        // exists.
        mSectionId = arguments.getString("sectionId");
        mSearchType = arguments.getString("searchType");

        // Init recycler adapter
        mRecyclerAdapter = new SearchResultRecyclerAdapter(getActivity(), mSectionId, SearchType.getSearchTypeByTypeValue(mSearchType));
        mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built once and cached, so later onCreateView calls return the same views
        // with their list and empty text intact. The two observers further down are registered on
        // every call, against the current view lifecycle owner.
        if (mFragmentLayout == null) {
            mFragmentLayout = (ViewGroup) inflater.inflate(R.layout.search_results_fragment, null, true);

            // Apply background
            int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
            mFragmentLayout.setBackgroundColor(backgroundColor);

            // Get UI elements references
            mRecyclerView = (GBRecyclerView) mFragmentLayout.findViewById(R.id.list_recyclerview);
            // Returning false lets the list still scroll after the keyboard is hidden; the empty
            // container below does the same.
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    UtilsSearch.hideKeyboard(v);
                    return false;
                }
            });
            mEmptyContainer = (ViewGroup) mFragmentLayout.findViewById(R.id.empty_container);
            mEmptyContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    UtilsSearch.hideKeyboard(v);
                    return false;
                }
            });
            mEmptyImageView = (ImageView) mFragmentLayout.findViewById(R.id.iv_empty_icon);
            mEmptyTextView = (GBTextView) mFragmentLayout.findViewById(R.id.tv_empty_text);
            mSwipeRefreshLayout = (SwipeRefreshLayout) mFragmentLayout.findViewById(R.id.swipe_layout);

            mRecyclerView.setGBAdapter(mRecyclerAdapter);
            // Init recyclerView
            UiUtils.reinitRecyclerView(mRecyclerView);

            // Apply empty screen settings (color + default texts + image)
            mEmptyTextView.setTextColor(Settings.getGbsettingsSectionsEmptyscreenTextcolor(mSectionId));
            if (emptyTextToDisplay == null) {
                mEmptyTextView.setText(Languages.getSearchSomething());
            } else {
                mEmptyTextView.setText(emptyTextToDisplay);
            }
            GBSettingsImage gbsettingsSectionsPlaceholderImage = Settings.getGbsettingsSectionsPlaceholderImage(mSectionId);
            // A valid settings image is rendered with the icon colour; otherwise the generic
            // search vector is tinted with the same colour using MULTIPLY.
            if (gbsettingsSectionsPlaceholderImage.isValid()) {
                Bitmap emptyScreenBitmap = UiUtils.generateSettingsImageBitmap(gbsettingsSectionsPlaceholderImage, Settings.getGbsettingsSectionsEmptyscreenIconcolor(mSectionId));
                mEmptyImageView.setImageBitmap(emptyScreenBitmap);
            } else {
                mEmptyImageView.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.gbicongeneric_search));
                mEmptyImageView.setColorFilter(Settings.getGbsettingsSectionsEmptyscreenIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
            }

            // The adapter is normally still empty at this point, so the empty panel starts out
            // visible.
            refreshEmptyContainerVisibility();

            // Disable pull2refresh
            mSwipeRefreshLayout.setLoadMoreEnabled(false);
            // Both gestures start off. doSearchKeyword turns refresh on to show the spinner, and
            // onAPIResponse turns load-more on only when a next page exists.
            mSwipeRefreshLayout.setRefreshEnabled(false);
            mSwipeRefreshLayout.setCallbacks(this);
        }


        // For classic-V3 users, a change in subscriptions re-runs the pending keyword search, but
        // only on the page that is selected. LiveData also delivers its current value when the
        // observer becomes active, so a selected page can refresh right after its view is created.
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptionsLiveData().observe(getViewLifecycleOwner(), new Observer<ArrayList<String>>() {
                @Override
                public void onChanged(ArrayList<String> strings) {
                    if (isPageSelected) {
                        onRefresh();
                    }

                }
            });
        }

        InsetsManager.INSTANCE.getScreenState(mSectionId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
            onScreenStateChanged(onScreenState);
            }
        });

        return mFragmentLayout;
    }

    /**
     * Only the bottom padding changes; it is set to the section's current inset, and the other
     * three sides are kept.
     */
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        int insetValue = InsetsManager.INSTANCE.getInsetValue(mSectionId);
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), insetValue);
    }


    @Override
    public void onAPIResponse(GBSearchResponseData searchResponseData, boolean isLoadMore) {
        // for live search, reject an unfinished empty response after the first request
        if (searchResponseData != null && !searchResponseData.isRequestFinished() && searchResponseData.isEmptyResult() && !isFirstRequest) {
            // reject that response
            // The empty partial response is not stored, so the next response compares against
            // the last accepted one.
            return;
        }

        // Only finished responses are reported, so a live search that streams partial results is
        // tracked once.
        if (searchResponseData != null && searchResponseData.isRequestFinished()) {
            AbsBaseModuleManager moduleManager = (AbsBaseModuleManager) ExternalStatsModuleManager.INSTANCE;
            if (moduleManager.isModuleActivated()) {
                StatsManager.SearchStatsItem searchStatsItem = new StatsManager.SearchStatsItem();
                searchStatsItem.searchTerms = searchResponseData.getSearchKeywords();
                // An empty type on a later response falls back to the previous response's type; on
                // the first request the current value is used as is.
                searchStatsItem.contentType = !Utils.isStringValid(searchResponseData.getSearchType()) && !isFirstRequest ? mLastSearchResponseData.getSearchType() : searchResponseData.getSearchType();

                /*
                 On the first request, the search succeeds if the response is not empty.
                 Otherwise, it succeeds if either the current or the last search response is not empty.
                 */
                searchStatsItem.success = isFirstRequest ? !searchResponseData.isEmptyResult() : !searchResponseData.isEmptyResult() || !mLastSearchResponseData.isEmptyResult();

                ((IExternalStatsModuleInterface) moduleManager.getBridgeImplementation()).trackSearch(searchStatsItem);
            }
        }

        // Stop loadmore
        mSwipeRefreshLayout.setLoadingMore(false);
        // Load-more stays off until the end of this method, where hasLoadMore decides from the
        // accepted response.
        mSwipeRefreshLayout.setLoadMoreEnabled(false);

        // Stop refresh
        if (searchResponseData.isRequestFinished()) {
            // Partial live results leave the spinner running; only a finished response stops it
            // and turns pull-to-refresh off again.
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setRefreshEnabled(false);
        }

        // If the request is finished, the result is empty, the request is not the first and the keywords are unchanged
        if (searchResponseData.isRequestFinished() && searchResponseData.isEmptyResult() && !isFirstRequest && mLastSearchResponseData.getSearchKeywords().contentEquals(searchResponseData.getSearchKeywords())) {
            // Don't display a empty result only if last search result was not an empty result so display this last not empty result
            if (!mLastSearchResponseData.isEmptyResult()) {
                // keep the last search response
                // and do not show empty result
                mSwipeRefreshLayout.setLoadMoreEnabled(hasLoadMore());
                // The visible list is left as it is, and mLastSearchResponseData still holds the
                // displayed response, so hasLoadMore and item clicks see that response.
                return;
            }
        }

        // update list
        mLastSearchResponseData = searchResponseData;
        // The message uses the keyword the user typed, mPendingKeywordSearch, not the keywords
        // echoed back in the response. The adapter flag is true for a fresh search and false for
        // an appended page.
        setSearchResult(searchResponseData, mPendingKeywordSearch, searchResponseData.getListItems(), isLoadMore);

        // Allow load more if there is a next page
        mSwipeRefreshLayout.setLoadMoreEnabled(hasLoadMore());
        // This is cleared only after a response has been stored, so every later branch that
        // dereferences mLastSearchResponseData finds it non-null. A first partial empty response
        // is therefore accepted rather than rejected.
        isFirstRequest = false;
    }

    /**
     * The keyword is always stored. With execute false, or before onCreateView has run, nothing is
     * sent; the search waits for setIsPageSelected(true) or onRefresh. Example:
     * doSearchKeyword("beach", false) on a hidden tab sends nothing until that tab is selected.
     */
    public void doSearchKeyword(String keyword, boolean execute) {
        mPendingKeywordSearch = keyword;
        if (execute && mSwipeRefreshLayout != null) {
            // start with refresh spinner enabled
            mSwipeRefreshLayout.setRefreshEnabled(true);
            mSwipeRefreshLayout.setRefreshing(true);
            SearchManagerAPI.getInstance().executeSearchRequest(mSectionId, mSearchType, keyword, this, false);
        }
    }

    /**
     * The no-results text changes only for a finished, empty response; partial responses leave the
     * current text as it is. This method writes to mEmptyTextView directly, so it needs the view
     * to be built.
     */
    public void setSearchResult(GBSearchResponseData searchResponseData, String searchKeywords, List<GBItem> resultList, boolean isLoadMore) {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.addListData(resultList, !isLoadMore);
        }
        if (searchResponseData.isRequestFinished()) {
            if (searchResponseData.isEmptyResult()) {
                this.emptyTextToDisplay = Languages.getSearchNoResults(searchKeywords);
                mEmptyTextView.setText(emptyTextToDisplay);
            }
        }

        refreshEmptyContainerVisibility();
    }

    /**
     * Visibility follows only the adapter's item count, so a finished empty response that was
     * ignored in onAPIResponse keeps the old list and a hidden panel.
     */
    private void refreshEmptyContainerVisibility() {
        if (mRecyclerAdapter == null || mEmptyContainer == null)
            return;
        if (mRecyclerAdapter.getGBItemsCount() > 0) {
            mEmptyContainer.setVisibility(View.GONE);
        } else {
            mEmptyContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on every selection, so switching back to a tab repeats its pending search with the
     * refresh spinner.
     */
    private void notifyPageSelected() {
        // check has fragment keyword search
        if (Utils.isStringNonNull(mPendingKeywordSearch)) {
            doSearchKeyword(mPendingKeywordSearch, true);
        }
    }

    public void setIsPageSelected(boolean isPageSelected) {
        this.isPageSelected = isPageSelected;
        if (isPageSelected) {
            // notify only if has fragment keyword search
            notifyPageSelected();
        }
    }

    /**
     * searchType must be non-null because equals is called on it; SEARCH_MAP gets the map
     * subclass, which receives the same two arguments.
     */
    public static SearchResultFragment newInstance(String sectionId, String searchType) {
        SearchResultFragment fragment;
        if (searchType.equals(SearchType.SEARCH_MAP.getTypeValue())) {
            fragment = new SearchMapResultFragment();
        } else {
            fragment = new SearchResultFragment();
        }

        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        args.putString("searchType", searchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        // Unlike doSearchKeyword, this does not switch the spinner on itself; the swipe layout's
        // own refresh gesture does that.
        if (Utils.isStringNonNull(mPendingKeywordSearch)) {
            // execute a new search without lastSearchResponse
            SearchManagerAPI.getInstance().executeSearchRequest(mSectionId, mSearchType, mPendingKeywordSearch, this, false);
        }
    }

    @Override
    public void onLoadMore() {
        // The last accepted response is passed so the request can continue from its next page;
        // hasLoadMore only turns this gesture on when that page exists.
        if (Utils.isStringNonNull(mPendingKeywordSearch)) {
            SearchManagerAPI.getInstance().executeLoadMoreRequest(mSectionId, mLastSearchResponseData, this);
        }
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator gbRecyclerViewIndicator, int position) {
        Intent intent = new Intent(getActivity(), SearchDetailActivity.class);
        // Keywords come from the last accepted response, which is the one the list is showing, not
        // from the pending keyword.
        String keywords = mLastSearchResponseData.getSearchKeywords();
        // The full item list is handed over through SearchTransactionBundle under these keywords
        // rather than in the intent; the intent carries only the keywords, the clicked position
        // and the section.
        SearchTransactionBundle.instance(keywords).setItems(mRecyclerAdapter.getListResultItems());
        intent.putExtra("keywords", keywords);
        intent.putExtra("selectedItem", position);
        intent.putExtra("sectionIndex", mSectionId);
        getActivity().startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
        UtilsSearch.hideKeyboard(mRecyclerView);
    }

    public boolean hasLoadMore() {
        // False before any response has been accepted, or when the stored response's next page
        // fails Utils.isStringNonNull.
        return mLastSearchResponseData != null && Utils.isStringNonNull(mLastSearchResponseData.getNextPage());
    }

}
