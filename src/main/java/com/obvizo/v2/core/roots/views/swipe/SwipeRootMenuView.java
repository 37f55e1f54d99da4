/*
 * Draws the root menu for swipe browsing mode. initUI builds ROOT-location parameters, inflates
 * the menu layout, applies the background gradient or color, the optional background image, header
 * and footer colors and visibility, and the body height, and sets the view's width to a share of
 * the screen width. onAddingIndicators sorts the incoming indicators. Non-floating header and
 * footer indicators become static views in their own containers. Floating ones and all body ones
 * are filtered by GBLinksManager.shouldDisplayLink and merged into one list for the recycler
 * adapter. Showing, hiding and refreshing the menu all re-notify that adapter.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.adapters.SwipeMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

public class SwipeRootMenuView extends AbsRootMenuView {

	private static final String TAG = SwipeRootMenuView.class.getSimpleName();

	private GBRecyclerView mRecycleViewBody;
	private SwipeBaseElementUIParams mUIParams;
	private SwipeMenuRecyclerAdapter mGBRecyclerAdapter;

	private ViewGroup mViewMenuContainer;
	private LinearLayout mViewHeaderContainer;
	private ViewGroup mViewBodyContainer;
	private LinearLayout mViewFooterContainer;
	private ViewGroup mViewBackground;
	private ImageView mViewBackgroundImage;

	public SwipeRootMenuView(Context context) {
		super(context);
	}

	public SwipeRootMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeRootMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initUI() {

		// The parameters must be generated before anything below, because every later step reads
		// colors, flags and alignment from them.
		mUIParams = new SwipeBaseElementUIParams()
				.generateParameters(getGBBrowsingModeType(), GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);

		LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_swipe_menu, this, true);

		mViewBackgroundImage = (ImageView) findViewById(R.id.root_menu_background_image);
		mViewBackground = (ViewGroup) findViewById(R.id.root_menu_background);
		mViewMenuContainer = (ViewGroup) findViewById(R.id.root_menu_content_container);
		mViewHeaderContainer = (LinearLayout) findViewById(R.id.root_menu_header_container);
		mViewBodyContainer = (ViewGroup) findViewById(R.id.root_menu_body_container);
		mViewFooterContainer = (LinearLayout) findViewById(R.id.root_menu_footer_container);

		mRecycleViewBody = (GBRecyclerView) findViewById(R.id.root_menu_recyclerview);
		// The adapter is created lazily and then reused, so this call and later refreshes all work
		// with the same instance.
		mRecycleViewBody.setGBAdapter(getRecyclerViewAdapter());

		GBSettingsGradient backgroundGradient = mUIParams.mBackgroundgradient;
		// An enabled gradient takes precedence over the plain background color; the color is used
		// only when there is no gradient or it is disabled.
		if (backgroundGradient != null && backgroundGradient.isEnabled()) {
			mViewBackground.setBackground(mUIParams.mBackgroundgradient.generateDrawable());
		} else {
			mViewBackground.setBackgroundColor(mUIParams.mBackgroundcolor);
		}

		mViewHeaderContainer.setBackgroundColor(mUIParams.mHeaderBackgroundcolor);
		mViewFooterContainer.setBackgroundColor(mUIParams.mFooterBackgroundcolor);

		GBSettingsImage backgroundImage = mUIParams.mBackgroundimage;
		// The bitmap is fetched from DataManager by the image URL, and only when the image setting
		// exists and Utils.isStringNonNull accepts its URL.
		if (backgroundImage != null && Utils.isStringNonNull(backgroundImage.getImageUrl())) {
			mViewBackgroundImage.setImageBitmap(DataManager.instance().getSettingsBitmap(mUIParams.mBackgroundimage.getImageUrl()));
		}

		// With TOP alignment the recycler fills the body container's height. Otherwise it wraps
		// its content, leaving the remaining body space unused by the list.
		if (mUIParams.mBodyVerticalAlignGravity == Gravity.TOP) {
			ViewGroup.LayoutParams lp1 = mRecycleViewBody.getLayoutParams();
			lp1.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mRecycleViewBody.setLayoutParams(lp1);
		} else {
			ViewGroup.LayoutParams lp1 = mRecycleViewBody.getLayoutParams();
			lp1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mRecycleViewBody.setLayoutParams(lp1);
		}

		mViewHeaderContainer.setVisibility(mUIParams.mHeaderEnabled ? View.VISIBLE : View.GONE);
		  mViewFooterContainer.setVisibility(mUIParams.mFooterEnabled ? View.VISIBLE : View.GONE);

		// Set layout dimensions additional to Xml file
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// The width is the screen width times the mode's configured fraction, rounded. For
		// example, 1080 px × 0.8 gives 864 px.
		layoutParams.width = Math.round(UiUtils.getScreenWidth(getContext()) * BrowsingSettings.getGbsettingsRootBrowsingWidthPercentage(getGBBrowsingModeType()));
		setLayoutParams(layoutParams);
	}

	/**
	 * Creates the adapter on first use with a vertical layout manager orientation, then returns
	 * the same instance on every later call.
	 */
	protected SwipeMenuRecyclerAdapter getRecyclerViewAdapter() {
		if (mGBRecyclerAdapter == null) {
			mGBRecyclerAdapter = new SwipeMenuRecyclerAdapter
					(getContext(), new GBBaseAdapterConfigs.Builder()
					              .setLayoutManagerOrientation(LinearLayout.VERTICAL)
					              .build(), "");
		}

		return mGBRecyclerAdapter;
	}

	@Override
	public void onShowMenu() {
		refreshUIElements();
	}

	@Override
	public void onHiddingMenu() {
		refreshUIElements();
	}

	@Override
	protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators,
			List<GBBaseBrowsingElementIndicator> bodyIndicators,
			List<GBBaseBrowsingElementIndicator> footerIndicators,
			List<GBBaseBrowsingElementIndicator> listAdditionalIndicators)
	{

		// Collects the recycler's items in a fixed order: floating header items, then body items,
		// then floating footer items.
		List<GBBaseBrowsingElementIndicator> listIndicatorsAll = new ArrayList<>();

		if (mUIParams.mHeaderEnabled) {
			// Clearing first keeps repeated calls from stacking duplicate static views in the
			// header.
			mViewHeaderContainer.removeAllViews();
			if (mUIParams.mHeaderFloating) {
				// Filters a copy and removes by object, so the loop can keep indexing the
				// unchanged original list.
				List<GBBaseBrowsingElementIndicator> headerList = new ArrayList<GBBaseBrowsingElementIndicator>(headerIndicators);
				for (int i = 0; i < headerIndicators.size(); i++) {
					if (!GBLinksManager.shouldDisplayLink(headerIndicators.get(i).getObjectData().getLinkNavigation())) {
						headerList.remove(headerIndicators.get(i));
					}
				}

				listIndicatorsAll.addAll(headerList);
				// A floating header is hidden because its items are shown in the recycler instead.
				mViewHeaderContainer.setVisibility(View.GONE);
			} else {
				mViewHeaderContainer.setVisibility(View.VISIBLE);

				for (GBBaseBrowsingElementIndicator itemIndicator : headerIndicators) {
					if (GBLinksManager.shouldDisplayLink(itemIndicator.getObjectData().getLinkNavigation())) {
						// A non-floating header shows each displayable indicator as a static view,
						// in input order.
						mViewHeaderContainer.addView(itemIndicator.getStaticView(getContext()));
					}
				}
			}
		} else {
			mViewHeaderContainer.setVisibility(View.GONE);
		}

		// Body indicators always go to the recycler, after the same display filtering.
		List<GBBaseBrowsingElementIndicator> bodyList = new ArrayList<GBBaseBrowsingElementIndicator>(bodyIndicators);
		for (int i = 0; i < bodyIndicators.size(); i++) {
			if (!GBLinksManager.shouldDisplayLink(bodyIndicators.get(i).getObjectData().getLinkNavigation())) {
				bodyList.remove(bodyIndicators.get(i));
			}
		}
		listIndicatorsAll.addAll(bodyList);

		if (mUIParams.mFooterEnabled) {
			mViewFooterContainer.removeAllViews();
			if (mUIParams.mFooterFloating) {
				List<GBBaseBrowsingElementIndicator> footerList = new ArrayList<GBBaseBrowsingElementIndicator>(footerIndicators);
				for (int i = 0; i < footerIndicators.size(); i++) {
					if (!GBLinksManager.shouldDisplayLink(footerIndicators.get(i).getObjectData().getLinkNavigation())) {
						footerList.remove(footerIndicators.get(i));
					}
				}

				listIndicatorsAll.addAll(footerList);
				  mViewFooterContainer.setVisibility(View.GONE);
			} else {
				mViewFooterContainer.setVisibility(View.VISIBLE);

				for (GBBaseBrowsingElementIndicator itemIndicator : footerIndicators) {
					if (GBLinksManager.shouldDisplayLink(itemIndicator.getObjectData().getLinkNavigation())) {
						mViewFooterContainer.addView(itemIndicator.getStaticView(getContext()));
					}
				}
			}

			 // This checks the unfiltered footer list, so the container is hidden only when no
			 // footer indicators were passed in at all.
			 if (footerIndicators.isEmpty()) {
				 mViewFooterContainer.setVisibility(View.GONE);
			 }

		} else {
			mViewFooterContainer.setVisibility(View.GONE);
		}

		// The merged list is handed to the adapter, then the refresh notifies it so the recycler
		// redraws with the new items.
		getRecyclerViewAdapter().addListData(listIndicatorsAll, true);
		refreshUIElements();
	}

	@Override
	protected void onRefreshUIElements() {
		// getRecyclerViewAdapter creates the adapter if needed, so a refresh works even before
		// initUI has attached it to the recycler.
		if (getRecyclerViewAdapter() != null) {
			getRecyclerViewAdapter().notifyDataSetChanged();
		}
	}

	@Override
	protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
		return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE;
	}

}
