package com.obvizo.v2.core.roots.activities;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.swipe.SwipeRootMenuView;

/**
 * Root browsing activity displaying the 'little swipe' menu: the swipe drawer, drawn with the
 * elements and indicators of the little swipe mode.
 */
public class LittleSwipeRootBrowsingActivity extends BaseSwipeRootBrowsingActivity<SwipeRootMenuView> {

	private SwipeRootMenuView mRootMenuView;

	/**
	 * Built on first use: the drawer set up by the base class adds it to the menu container.
	 */
	@Override
	protected SwipeRootMenuView getRootMenuView() {
		if (mRootMenuView == null) {
			mRootMenuView = new SwipeRootMenuView(this) {
				@Override
				protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
					return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE;
				}
			};
		}
		return mRootMenuView;
	}

	@Override
	protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
		return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE;
	}
}
