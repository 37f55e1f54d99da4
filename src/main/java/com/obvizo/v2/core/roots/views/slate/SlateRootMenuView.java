/*
 * Shows the root navigation menu in slate mode. It is made of a vertical GBRecyclerView of
 * indicators, a footer container for non-floating footer views, a background view and a close
 * icon. initUI inflates the layout and wires up the lazily built adapter and the close icon.
 * onAddingIndicators filters the header, body and footer indicators with shouldDisplayLink and
 * merges them into one list. Floating footers go into the recycler, while other footer items
 * become static views in the footer container, and the merged list is then handed to the adapter.
 * onShowMenu applies the background and fades and animates the menu in, onHiddingMenu fades it out
 * and hides it, and the close icon sends a hide-menu action.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.adapters.SlateMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.indicators.common.CommonListGapIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

public class SlateRootMenuView extends AbsRootMenuView implements View.OnClickListener {

	// UI Properties
	private static long SLIDING_ANIMATION_DURATION = 200;

	private GBRecyclerView mRecyclerView;
	private ViewGroup mBackgroundView;
	private ImageView mImageCrossClose;

	/**
	 * Created on first use by getRecyclerViewAdapter and reused afterwards.
	 */
	private SlateMenuRecyclerAdapter mGBRecyclerAdapter;

	/**
	 * Holds the non-floating footer views. It is hidden when the footer is disabled, empty or
	 * floating.
	 */
	private LinearLayout mFooterContainer;

	public SlateRootMenuView(Context context) {
		super(context);
	}

	public SlateRootMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlateRootMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initUI() {
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_slate_menu, this, true);
		mRecyclerView = (GBRecyclerView) findViewById(R.id.root_menu_recyclerview);
		mFooterContainer = (LinearLayout) findViewById(R.id.root_menu_footer_container);
		mBackgroundView = (ViewGroup) findViewById(R.id.root_menu_background);
		mImageCrossClose = (ImageView) findViewById(R.id.iv_root_menu_cross);

		// This first call creates the adapter, so the recycler and later calls share a single
		// instance.
		mRecyclerView.setGBAdapter(getRecyclerViewAdapter());
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mImageCrossClose.setOnClickListener(this);
		
		// The close icon is tinted with the slate-mode close icon color.
		GBIcon crossIcon = new GBIcon("close_big", BrowsingSettings.getGBSettingsRootBrowsingCloseiconcolor(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE));
		mImageCrossClose.setImageBitmap(DataManager.instance().getSettingsIcon(crossIcon));
	}

	/**
	 * Lazy getter. The first call builds an adapter with vertical layout orientation and stable
	 * ids, and every later call returns that same instance.
	 */
	protected SlateMenuRecyclerAdapter getRecyclerViewAdapter() {
		if (null == mGBRecyclerAdapter) {
			GBBaseAdapterConfigs configs = new GBBaseAdapterConfigs.Builder()
			.setLayoutManagerOrientation(RecyclerView.VERTICAL).build();
			mGBRecyclerAdapter = new SlateMenuRecyclerAdapter(getContext(), configs, "");
			mGBRecyclerAdapter.setHasStableIds(true);
		}
		return mGBRecyclerAdapter;
	}

	@Override
	public void onShowMenu() {
		// Applying background effect

		BrowsingSettings.BrowsingBgEffectType browsingBackgroundeffect = BrowsingSettings.getGBSettingsRootBrowsingBackgroundeffect(getGBBrowsingModeType());
		// The state drawable is passed as null, so only the color, image, gradient and effect
		// settings are applied.
		BrowsingUtils.setMenuBackgroundEffect(getContext(),
				mBackgroundView, // background view
				null, //background state drawable
				BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(getGBBrowsingModeType()),
				BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(getGBBrowsingModeType()).getImageUrl(), 
				BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(getGBBrowsingModeType()),
				browsingBackgroundeffect);

		// Footer background color
		mFooterContainer.setBackgroundColor(BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(getGBBrowsingModeType()));

		// Showing Menu
		Animation slidingAnimation = new AlphaAnimation(0.0f, 1.0f);
		// Fades the whole menu from transparent to opaque over SLIDING_ANIMATION_DURATION (200
		// ms), slowing toward the end.
		slidingAnimation.setInterpolator(new DecelerateInterpolator());
		slidingAnimation.setDuration(SLIDING_ANIMATION_DURATION);
		setAnimation(slidingAnimation);
		setVisibility(View.VISIBLE);
		// The recycler rows animate in with slate_menu_in.
		mRecyclerView.showRecyclerChildsWithAnim(R.anim.slate_menu_in, false);
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slate_menu_in);
		// The start offset equals the animation's own duration. If slate_menu_in lasts d ms, the
		// footer starts moving at d and finishes at 2d, after the rows.
		animation.setStartOffset(animation.getDuration());
		mFooterContainer.startAnimation(animation);
	}


	@Override
	public void onHiddingMenu() {
		// Fades the menu from opaque to transparent over 200 ms, speeding up toward the end, and
		// then sets it to GONE.
		Animation slidingAnimation = new AlphaAnimation(1.0f, 0.0f);
		slidingAnimation.setInterpolator(new AccelerateInterpolator());
		slidingAnimation.setDuration(SLIDING_ANIMATION_DURATION);
		setAnimation(slidingAnimation);
		setVisibility(View.GONE);
	}

	@Override
	protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> listHeaderIndicators,
			List<GBBaseBrowsingElementIndicator> listIndicators,
			List<GBBaseBrowsingElementIndicator> listFooterIndicators,
			List<GBBaseBrowsingElementIndicator> listBackgroundIndicators) {
		// Final order: the header items and a gap (if the header is enabled), then the body items,
		// then a gap and the footer items (only for a floating footer).
		List<GBBaseBrowsingElementIndicator> listFinalIndicators = new ArrayList<GBBaseBrowsingElementIndicator>();

		// Header
		if (BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE)) {
			// Filters a copy and leaves the caller's list untouched. Removing from the copy by
			// object while reading the original by index keeps the indexes stable.
			List<GBBaseBrowsingElementIndicator> listIndicatorsHeaderClient = new ArrayList<GBBaseBrowsingElementIndicator>(listHeaderIndicators);
			for (int indexHeaders = 0; indexHeaders < listHeaderIndicators.size(); indexHeaders++) {
				if (!GBLinksManager.shouldDisplayLink(listHeaderIndicators.get(indexHeaders).getObjectData().getLinkNavigation())) {
					listIndicatorsHeaderClient.remove(listHeaderIndicators.get(indexHeaders));
				}
			}
			listFinalIndicators.addAll(listIndicatorsHeaderClient);
			// This gap is added whenever the header is enabled, even if every header item was
			// filtered out.
			listFinalIndicators.add(new CommonListGapIndicator(getResources().getDimensionPixelSize(R.dimen.browsing_slate_gap_height)));
		}

		// Body
		List<GBBaseBrowsingElementIndicator> listIndicatorsClient = new ArrayList<GBBaseBrowsingElementIndicator>(listIndicators);
		// The body goes through the same shouldDisplayLink filter as the header and is always
		// included.
		for (int indexHeaders = 0; indexHeaders < listIndicators.size(); indexHeaders++) {
			if (!GBLinksManager.shouldDisplayLink(listIndicators.get(indexHeaders).getObjectData().getLinkNavigation())) {
				listIndicatorsClient.remove(listIndicators.get(indexHeaders));
			}
		}
		listFinalIndicators.addAll(listIndicatorsClient);

		// Footer
		if (BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE)
				&& !listFooterIndicators.isEmpty()) {
			// Clearing first keeps repeated calls from adding duplicate footer views.
			mFooterContainer.removeAllViews(); // reseting
			if (BrowsingSettings.getGBSettingsRootBrowsingFooterFloating(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE)) {
				// move all the icons to the recyclerview directly if floating

				listFinalIndicators.add(new CommonListGapIndicator(getResources().getDimensionPixelSize(R.dimen.browsing_slate_gap_height)));

				List<GBBaseBrowsingElementIndicator> listIndicatorsFooterClient = new ArrayList<GBBaseBrowsingElementIndicator>(listFooterIndicators);
				for (int indexHeaders = 0; indexHeaders < listFooterIndicators.size(); indexHeaders++) {
					if (!GBLinksManager.shouldDisplayLink(listFooterIndicators.get(indexHeaders).getObjectData().getLinkNavigation())) {
						listIndicatorsFooterClient.remove(listFooterIndicators.get(indexHeaders));
					}
				}
				listFinalIndicators.addAll(listIndicatorsFooterClient);

				// hide the footer container
				mFooterContainer.setVisibility(View.GONE);
			} else {
				// showing the view
				mFooterContainer.setVisibility(View.VISIBLE);

				// Adds one static view per displayable footer indicator, in list order.
				for (GBBaseBrowsingElementIndicator indicator : listFooterIndicators) {
					if (GBLinksManager.shouldDisplayLink(indicator.getObjectData().getLinkNavigation())) {
						View footerView = indicator.getStaticView(getContext());
						mFooterContainer.addView(footerView);
					}
				}
			}
		} else {
			//hide the view
			mFooterContainer.setVisibility(View.GONE);
		}

		// The adapter receives the merged list, and the inherited refreshUIElements runs right
		// after.
		getRecyclerViewAdapter().addListData(listFinalIndicators, true);
		refreshUIElements();
	}

	@Override
	protected void onRefreshUIElements() {
		// This check always passes because the getter creates the adapter when it is missing.
		if( null != getRecyclerViewAdapter() ) {
			getRecyclerViewAdapter().notifyDataSetChanged();
		}
	}

	@Override
	protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
		// Fixed at slate mode. onShowMenu uses it for all of its settings lookups.
		return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE;
	}

	@Override
	public void onClick(View v) {
		// Only the close icon triggers the hide action; clicks from any other view are ignored.
		if (v == mImageCrossClose) {
			BrowsingMenuControllerHelper.sendHideMenuAction(getContext());
		}
	}
}
