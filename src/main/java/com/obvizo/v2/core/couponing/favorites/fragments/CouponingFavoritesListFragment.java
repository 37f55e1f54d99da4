/*
 * Shows the signed-in user's favorite coupons for one section inside a base fragment that supplies
 * the navbar, ad banner and insets. The view is built once and cached; it asks the coupon API
 * manager for favorites, and that request runs again on each resume. The manager calls back into
 * this fragment, which fills the adapter and then shows the list, an empty-state view, or a "gone
 * fishing" cell on HTTP 410. Tapping a coupon opens its details, and the cover flag from the
 * arguments decides both the back button style and how the screen closes.
 */
package com.obvizo.v2.core.couponing.favorites.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.favorites.adapters.CouponingListFavoriteCouponsRecyclerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CouponingFavoritesListFragment extends SimpleNavbarFragment implements GBCouponingApiManager.OnCouponingApiResponseListener, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener{

	private static final String TAG = CouponingFavoritesListFragment.class.getSimpleName();

	private String mSectionId;
	private ViewGroup viewMainContainer;
	private ViewGroup viewParentView;
	private GBRecyclerView mRecyclerView;
	private CouponingListFavoriteCouponsRecyclerAdapter mRecyclerAdapter;
	private CouponingListEmptyView viewCouponingEmptyView;
	private int marginBottom;
	private GoneFishingCell mGoneFishingCell;
	private boolean isCoverAnimation;

	/**
	 * The argument keys used here are read back in onCreate; the cover flag is later returned by
	 * isCoverTransition.
	 */
	public static CouponingFavoritesListFragment newInstance(String mSectionId, boolean isCoverAnimation)
	{
		CouponingFavoritesListFragment fragment = new CouponingFavoritesListFragment();
		Bundle args = new Bundle();
		args.putString("sectionId", mSectionId);
                args.putBoolean("IS_COVER_ANIMATION",isCoverAnimation);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments the section id stays null and cover mode stays false.
		if (args != null)
		{
			mSectionId = args.getString("sectionId");
                        isCoverAnimation = args.getBoolean("IS_COVER_ANIMATION",false);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches only once the view exists. Because onCreateView runs before onResume, the
		// first display sends the request from both places.
		if (viewMainContainer != null)
		{
			GBCouponingApiManager.getInstance(getContext()).getUserFavoriteCoupons(mSectionId, getActivity(), true, this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built only once per fragment instance; later calls return the cached parent view without
		// rebuilding it or sending a new request.
		if(viewMainContainer == null){
                        // Set before the base view is created.
                        super.mLocalCategoryEnabled = false;
			viewParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
			// With attachToRoot true, inflate returns the root, so this field holds the base
			// fragment's content view with the layout added inside it.
			viewMainContainer = (ViewGroup) inflater.inflate(R.layout.couponing_favorites_list_layout, getContentView(), true);

			mRecyclerView = viewMainContainer.findViewById(R.id.list);
			viewCouponingEmptyView = viewMainContainer.findViewById(R.id.viewCouponingListTemplateEmptyView);
			mGoneFishingCell = viewMainContainer.findViewById(R.id.viewGoneFishingCell);

			// The adapter is created once and this fragment is set as its click listener, so
			// onItemClick receives taps.
			if(mRecyclerAdapter == null){
				mRecyclerAdapter = new CouponingListFavoriteCouponsRecyclerAdapter(getActivity(), mSectionId);
				mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
			}
			mRecyclerView.setGBAdapter(mRecyclerAdapter);
			mRecyclerView.setClipToPadding(false);
	
			viewCouponingEmptyView.setupUI(Settings.getGbsettingsSectionsSavedTitleFont(mSectionId), Settings.getGbsettingsSectionsSavedSubtitleFont(mSectionId), Settings.getGbsettingsSectionsSavedInfosFont(mSectionId).getColor(), Settings.getGbsettingsSectionsSavedListbackgroundColor(mSectionId));
			viewCouponingEmptyView.setTitleText(Languages.getNoCouponSaved());
			viewCouponingEmptyView.setSubtTitleText(Languages.getComeBackLater());

            // Top padding adds the navbar height so the first row starts below the bar, e.g. a
            // margin of 10 plus a bar of 56 gives 66.
            int paddingTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) +
                    mNavbar.getNavBarHeight();
			marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
			int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
			int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
			// With clipToPadding false, rows scroll into the padded areas instead of being clipped
			// at them.
			mRecyclerView.setPadding(marginLeft, paddingTop, marginRight, marginBottom);

			mNavbar.setTitle(Languages.getSavedCoupons(), false);
			if(mMenuButton != null){
				mMenuButton.setVisibility(View.GONE);
			}
                        //check if it is coverTransition
                        CommonNavbarButton backNavBarButton = (isCoverTransition()) ? CommonNavbarButton.createDetailsBackButton(getContext(), mSectionId) : CommonNavbarButton.createBackButton(getContext(), mSectionId);
			mNavbar.addLeftButton(backNavBarButton, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                                        if(isCoverTransition()){
                                                finishWithSwipeAnimation();
                                        }
                                        else {
                                                getActivity().finish();

                                        }
				}
			});
			mNavbar.removeRightButtons();

			// AD BANNER INITIALIZATION
			mAdView.initializeAdBanner(mSectionId);
			// This inset id is the same string that getInsetsId returns.
			mAdView.setInsetId(mSectionId + "mycoupons");

            attachNavbarToScroll(mRecyclerView);

			GBCouponingApiManager.getInstance(getContext()).getUserFavoriteCoupons(mSectionId, getActivity(), true, this);
		}

		return viewParentView;
	}

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState newState) {
        super.onScreenStateChanged(newState);
        // Replaces the bottom padding set in onCreateView with the current inset for this screen.
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(getInsetsId());
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                mRecyclerView.getPaddingTop(),
                mRecyclerView.getPaddingRight(),
                bottomInset);
    }

    @Override
    protected String getInsetsId() {
        return mSectionId + "mycoupons";
    }

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse couponingResponse, boolean fromCache) {
		// Only the favorites request fills the list, but the empty-state check below runs for
		// every response.
		if(requestType != null && requestType == GBCouponingApiManager.RequestType.GET_USER_FAVORITE_COUPONS){
			if(couponingResponse != null){
				final List<GBCoupon> coupons = new ArrayList<>();

				if(couponingResponse.getResponseListObjects() != null){
					// Objects that are not GBCoupon are dropped, so a response with none of them
					// gives an empty list.
					for(Object obj : couponingResponse.getResponseListObjects()){
						if(obj instanceof GBCoupon){
							coupons.add((GBCoupon) obj);
						}
					}
				}

				mRecyclerAdapter.addListData(coupons, true);
			}
		}

		updateEmptyListInfo();
	}

	
	@Override
	public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse couponingResponse) {
		// Logs the request type before deciding which fallback view to show.
		GBLog.e(TAG, "onFailedResponse: " + requestType.name());
		// HTTP 410 swaps the list and empty view for the gone-fishing cell; any other failure
		// shows the empty view only if the adapter holds no items.
		if(couponingResponse.getHttpResponseCode() == 410){
			processGoneFishingLayout();
		}else{
			updateEmptyListInfo();
		}
	}

	@Override
	public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
		// Only rows backed by a GBCoupon open details, and the coupon id is passed as a string.
		if(indicator.getObjectData() != null && indicator.getObjectData() instanceof GBCoupon){
			CouponingDetailsActivity.startActivityFromFavoriteCoupons(getContext(), mSectionId, String.valueOf(((GBCoupon) indicator.getObjectData()).getId()));
		}
	}

        @Override
        protected boolean isDragEnabled() {
                return false;
        }

        @Override
        protected boolean isNavbarCollapsed() {
                return true;
        }

        @Override
        protected boolean isCoverTransition() {
                return isCoverAnimation;
        }

        /**
         * The empty view is shown when there is no adapter or it holds zero items, and hidden
         * otherwise; nothing happens before the view is built.
         */
        public void updateEmptyListInfo() {
		if (viewCouponingEmptyView != null)
		{
			if (mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0)
			{
				viewCouponingEmptyView.setVisibility(View.GONE);
			}
			else
			{
				viewCouponingEmptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void processGoneFishingLayout() {
		// Hides both the list and the empty view so only the gone-fishing cell remains visible.
		mGoneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
		mGoneFishingCell.setVisibility(View.VISIBLE);
		mRecyclerView.setVisibility(View.GONE);
		viewCouponingEmptyView.setVisibility(View.GONE);
    }

	@Override
	public String getScreenTitleForAccessibility() {
		return Languages.getSavedCoupons();
	}
}
