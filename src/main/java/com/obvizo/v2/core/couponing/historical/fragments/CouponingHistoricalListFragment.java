/*
 * Lists the coupons the user has redeemed in one section. onCreateView builds the view hierarchy
 * once. It styles the empty-state view and the list padding from the section settings and wires
 * the navbar back button to finish the activity. Then it asks the couponing API manager for the
 * redeemed coupons, with itself as the listener. On success, the coupons are filtered out of the
 * response and handed to the recycler adapter, and the empty view is toggled by the adapter's item
 * count. A failure with HTTP 410 replaces the whole list with the gone-fishing cell.
 */
package com.obvizo.v2.core.couponing.historical.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.historical.adapters.CouponingListHistoricalRecyclerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.data.Settings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Couponing History fragment
 *
 */
public class CouponingHistoricalListFragment extends SimpleNavbarFragment implements GBCouponingApiManager.OnCouponingApiResponseListener {
    private static final String TAG = CouponingHistoricalListFragment.class.getSimpleName();

    private CouponingListHistoricalRecyclerAdapter mRecyclerAdapter;
    private GBRecyclerView mRecyclerView;

    private ViewGroup viewMainContainer;
    private ViewGroup viewParentView;
    private CouponingListEmptyView viewCouponingEmptyView;
    private GoneFishingCell mGoneFishingCell;

    private String mSectionId;

    /**
     * Bottom margin from settings, used only as the initial bottom padding; onScreenStateChanged
     * later replaces that padding with the inset value, not this margin.
     */
    private int marginBottom;

    public CouponingHistoricalListFragment() {}

    /**
     * The section id travels in the arguments bundle so it survives fragment recreation; onCreate
     * reads it back under the same key.
     */
    public static CouponingHistoricalListFragment newInstance(String sectionid) {
        CouponingHistoricalListFragment fragment = new CouponingHistoricalListFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments, and mSectionId then stays null.
        if (getArguments() != null) {
            mSectionId = getArguments().getString("sectionId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the hierarchy once per instance. When the view is requested again, the cached
        // parent view is returned and the coupon request is not sent again.
        if (viewMainContainer == null) {
            mLocalCategoryEnabled=false;
            // The base class builds the navbar frame. The content is inflated into its
            // getContentView container, and this parent view is the one returned.
            viewParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            // Inflate view content
            viewMainContainer = (ViewGroup) inflater.inflate(R.layout.couponing_historical_list_layout, getContentView(), true);

            mRecyclerView = viewMainContainer.findViewById(R.id.list);

            viewCouponingEmptyView = viewMainContainer.findViewById(R.id.viewCouponingListTemplateEmptyView);
            mGoneFishingCell = viewMainContainer.findViewById(R.id.viewGoneFishingCell);

            if (mRecyclerAdapter == null) {
                mRecyclerAdapter = new CouponingListHistoricalRecyclerAdapter(getActivity(), mSectionId);
            }

            mRecyclerView.setGBAdapter(mRecyclerAdapter);
            // With clipping off, rows can scroll into the padding area under the navbar instead of
            // being cut at the padding edge.
            mRecyclerView.setClipToPadding(false);

            //UI Initialization
            viewCouponingEmptyView.setupUI(Settings.getGbsettingsSectionsHistoricalTitleFont(mSectionId),
                    Settings.getGbsettingsSectionsHistoricalSubtitleFont(mSectionId),
                    Settings.getGbsettingsSectionsHistoricalInfosFont(mSectionId).getColor(),
                    Settings.getGbsettingsSectionsHistoricalListbackgroundColor(mSectionId));
            viewCouponingEmptyView.setTitleText(Languages.getNoCouponRedeemed());
            viewCouponingEmptyView.setSubtTitleText(Languages.getComeBackLater());

            // The top padding adds the navbar height to the section's top margin. For example, a
            // margin of 16 plus a navbar of 56 gives 72, so the first row starts below the navbar.
            int paddingTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavbar.getNavBarHeight();
            marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            int paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            int paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

            mRecyclerView.setPadding(paddingLeft, paddingTop, paddingRight, marginBottom);

            mNavbar.setTitle(Languages.getHistoricalCoupons(), false);

            //Clean the navbar button
            mNavbar.removeRightButtons();
            if (mMenuButton != null) {
                mMenuButton.setVisibility(View.GONE);
            }

            // The back button finishes the hosting activity rather than popping a fragment, since
            // this list is the activity's only content.
            CommonNavbarButton backButton = CommonNavbarButton.createBackButton(getContext(), mSectionId);
            mNavbar.addLeftButton(backButton, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
            attachNavbarToScroll(mRecyclerView);


            // The result comes back through onSuccessResponse or onFailedResponse on this
            // fragment.
            GBCouponingApiManager.getInstance(getContext()).getUserRedeemedCoupons(mSectionId, true, this);
        }

        return viewParentView;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState newState) {
        super.onScreenStateChanged(newState);
        // Only the bottom padding changes; left, top and right are read back from the view, so the
        // values taken from settings stay in place.
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(getInsetsId());
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                mRecyclerView.getPaddingTop(),
                mRecyclerView.getPaddingRight(),
                bottomInset);
    }

    @Override
    protected String getInsetsId() {
        return mSectionId+"couponHistory";
    }

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response, boolean fromCache) {
        // Other request types skip the list update and go straight to the empty-state check.
        if (requestType != null && requestType == GBCouponingApiManager.RequestType.GET_USER_REDEEMED_COUPONS) {
            if (response != null) {
                // Objects that are not GBCoupon are dropped. For example, three objects of which
                // one is a coupon add one row, and a null list adds none.
                List<GBCoupon> couponList = new ArrayList<>();
                List<?> objectList = response.getResponseListObjects();
                if (objectList != null) {
                    for (Object object : objectList) {
                        if (object instanceof GBCoupon) {
                            couponList.add((GBCoupon) object);
                        }
                    }
                }
                mRecyclerAdapter.addListData(couponList, true);
            }
        }

        // Runs for every success, even with a null response, so the empty view always matches what
        // the adapter holds.
        updateEmptyListInfo();
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response) {
        GBLog.e(TAG, "onFailedResponse: " + requestType.name());
        // A null response leaves every view as it is.
        if (response != null) {
            // HTTP 410 Gone switches to the gone-fishing layout; any other code only refreshes the
            // empty view.
            if (response.getHttpResponseCode() == HttpURLConnection.HTTP_GONE) {
                processGoneFishingLayout();
            } else {
                updateEmptyListInfo();
            }
        }
    }

    /**
     * The empty view shows unless the adapter exists and holds at least one item, so a missing
     * adapter counts as empty.
     */
    public void updateEmptyListInfo() {
        if (viewCouponingEmptyView != null) {
            if (mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0){
                viewCouponingEmptyView.setVisibility(View.GONE);
            } else {
                viewCouponingEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides both the list and the empty view, so the gone-fishing cell is the only content shown.
     */
    private void processGoneFishingLayout() {
        mGoneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
        mGoneFishingCell.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        viewCouponingEmptyView.setVisibility(View.GONE);
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return Languages.getHistoricalCoupons();
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
