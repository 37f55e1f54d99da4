/*
 * Loads the coupons available to the user for one subsection and shows them in a paged,
 * pull-to-refresh list. onCreate reads the content URL, category and sort order from settings, and
 * every request reports back to onSuccessResponse or onFailedResponse. Pages are accumulated in
 * coupons. The next page number and content URL returned by each response feed the next load-more
 * request. An empty result shows an empty view, and an HTTP 410 replaces the list with a
 * gone-fishing cell.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsRecyclerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CouponingListBaseFragment extends AbsBaseListFragment implements GBCouponingApiManager.OnCouponingApiResponseListener {

    private static final String TAG = CouponingListBaseFragment.class.getSimpleName();

    /**
     * Holds all coupons loaded so far across pages. It is cleared when a first page arrives and
     * passed whole to the details screen on click.
     */
    private List<GBCoupon> coupons;

    protected String categoryOrder;
    private List<String> listCategories;
    /**
     * The page to request next. A value of -1 means no further page, and -1 is also what a refresh
     * sends.
     */
    private int nextPage;
    protected String contentUrl;

    private CouponingListCouponsRecyclerAdapter mRecyclerAdapter;
    protected GoneFishingCell mGoneFishingCell;
    private CouponingListCouponsRecyclerAdapter.CouponingListType mCouponingListType;
    protected CouponingListEmptyView mEmptyView;
    protected String categoryId;
    protected View mLayoutView;


    public CouponingListBaseFragment() {
        this.nextPage = -1;
        this.coupons = new ArrayList<>();

        // The runtime class decides the adapter's list type. The instanceof checks already see the
        // concrete subclass, even though this constructor runs before the subclass's own. Any
        // other subclass gets UNKNOWN.
        if (this instanceof CouponingListVisualFragment) {
            mCouponingListType = CouponingListCouponsRecyclerAdapter.CouponingListType.TEMPLATE_VISUAL;
        } else if (this instanceof CouponingListClassicFragment) {
            mCouponingListType = CouponingListCouponsRecyclerAdapter.CouponingListType.TEMPLATE_CLASSIC;
        } else {
            mCouponingListType = CouponingListCouponsRecyclerAdapter.CouponingListType.UNKNOWN;
        }
        // The type is added under the key "Coupon" to whatever arguments already exist.
        Bundle args = createOrGetBundle();
        args.putSerializable("Coupon", mCouponingListType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        recoverBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        contentUrl = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(mSectionId, mSubsectionIndex).getRequestString();
        categoryId = Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex);
        categoryOrder = Settings.getGbsettingsSectionsSubsectionsOrder(mSectionId, mSubsectionIndex);

        // A null id, or "[ALL]" in any letter case, leaves listCategories null, so requests carry
        // no category filter. Otherwise the list holds just that one id.
        if (categoryId != null && !categoryId.equalsIgnoreCase("[ALL]")) {
            listCategories = new ArrayList<>();
            listCategories.add(categoryId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = super.onCreateView(inflater, container, savedInstanceState);

        mEmptyView = mLayoutView.findViewById(R.id.viewCouponingListTemplateEmptyView);
        mGoneFishingCell = mLayoutView.findViewById(R.id.viewGoneFishingCell);
        // Load-more stays off until a response reports a next page. Refresh is on, and the spinner
        // started below keeps showing until a response arrives.
        mSwipeLayout.setLoadMoreEnabled(false);
        mSwipeLayout.setRefreshEnabled(true);

        mEmptyView.setupUI(Settings.getGbsettingsSectionsTitlefont(mSectionId),
                Settings.getGbsettingsSectionsSubtitlefont(mSectionId),
                Settings.getGbsettingsSectionsInfosfont(mSectionId).getColor(),
                Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));

        mEmptyView.setTitleText(Languages.getNoCouponsAvailable());
        mEmptyView.setSubtTitleText(Languages.getComeBackLater());

        if (mSwipeLayout != null)
            mSwipeLayout.setRefreshing(true);

        return mLayoutView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLayoutView != null && mLayoutView instanceof ViewGroup) {
            ((ViewGroup) mLayoutView).removeAllViews();
        }
    }

    @Override
    protected void loadData() {
        GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId, listCategories,
                true, contentUrl, categoryOrder, this, nextPage);
    }

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response, boolean fromCache) {
        GBLog.i(TAG, "onSuccessResponse: " + type.name() + " ResponseCode: " + response.getHttpResponseCode());
        hideProgressBar();
        switch (type){
            case GET_USER_AVAILABLE_COUPONS:

                // A response marked as the first page replaces the list. Later pages are appended
                // in the order they arrive.
                if(response.isFirstPage())
                    coupons.clear();

                if (response.getResponseListObjects() != null) {
                    for (GBCoupon coupon : response.getResponseListObjects()) {
                        coupons.add(coupon);
                    }
                }

                // The adapter gets a copy, so later changes to coupons do not change the list it
                // holds.
                onUpdateAdapterData(new ArrayList<>(coupons));

                // The content URL returned with this page replaces the configured one. Later
                // refresh, load-more and detail requests use it.
                contentUrl = response.getContentUrl();
                nextPage = response.getNextPage();
                break;
        }
        updateEmptyListInfo();

        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
            // For example, a nextPage of 3 enables load-more, while -1 turns it off because there
            // is no further page.
            mSwipeLayout.setLoadMoreEnabled(nextPage != -1);
        }
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response) {
        GBLog.e(TAG, "onFailedResponse: " + type.name());
        hideProgressBar();
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
            mSwipeLayout.setLoadMoreEnabled(false);
        }
        // An HTTP 410 switches to the gone-fishing layout. Any other failure, including a null
        // response, only updates the empty view from the items already shown.
        if(response != null && response.getHttpResponseCode() == 410){
             processGoneFishingLayout();
        } else {
            updateEmptyListInfo();
        }
    }

    /**
     * Hides both the list and the empty view and shows the gone-fishing cell. This relies on the
     * views found in onCreateView being present.
     */
    private void processGoneFishingLayout(){
        mGoneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
        mGoneFishingCell.setVisibility(View.VISIBLE);
        mSwipeLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // A refresh always sends page -1 and resets nextPage, so a later load-more cannot continue
        // from an old page. The coupons list is cleared only when a response marked as first page
        // arrives.
        nextPage = -1;
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId, listCategories,
                true, contentUrl, categoryOrder, this, -1);
    }

    @Override
    public void onLoadMore() {
        GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId, listCategories,
                true, contentUrl, categoryOrder, this, nextPage);
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        if(indicator.getObjectData() instanceof GBCoupon){
            GBCoupon coupon = (GBCoupon)indicator.getObjectData();
            // The details screen receives the whole loaded list, together with the coupon's id,
            // the current content URL and the coupon's category and sort data.
            CouponingDetailsActivity.startActivityFromList(getContext(), mSectionId, String.valueOf(coupon.getId()), contentUrl, coupon.getListCategories(), coupon.getSortRequested(), coupons);
        }
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        // The adapter is created once and reused, so the same adapter is kept when the view is
        // recreated.
        if (mRecyclerAdapter == null)
            mRecyclerAdapter = new CouponingListCouponsRecyclerAdapter(context, mSectionId, mCouponingListType);

        return mRecyclerAdapter;
    }

    public void updateEmptyListInfo() {
        // The empty view shows whenever the adapter is missing or has no items, and hides once it
        // has at least one item.
        if (mEmptyView != null && mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else if(mEmptyView != null){
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.couponing_list_template;
    }
}
