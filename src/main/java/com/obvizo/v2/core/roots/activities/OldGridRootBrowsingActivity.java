/*
 * Old-grid root mode: it inflates its menu layout into the base menu container, finds the menu
 * view, then runs initUI. After an element opens, the menu stays open when start-open is enabled
 * and the link is null, a URL, or a section of CLICKTO type; otherwise it is hidden as in the base
 * class.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridRootMenuView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Root browsing activity displaying the 'old grid' menu.
 */
public class OldGridRootBrowsingActivity extends AbsRootBrowsingActivity<OldGridRootMenuView> {

	private OldGridRootMenuView mOldGridMenuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialize layout
		LayoutInflater.from(this).inflate(R.layout.browsing_root_oldgrid_activity, getMenuContainer(), true);

		// This must be found before initUI, since initUI calls getRootMenuView at once.
		mOldGridMenuView = (OldGridRootMenuView) findViewById(R.id.root_menu_view);

		initUI();
	}

	@Override
	protected OldGridRootMenuView getRootMenuView() {
		return mOldGridMenuView;
	}

	@Override
	protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
		return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID;
	}

	@Override
	protected void postOpenElementItem(GBBaseBrowsingElementItem elementItem) {
		// For example, with start-open enabled, tapping a URL element keeps the grid visible,
		// while tapping a normal section hides the menu through the base hook.
		if (BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType())) {
			GBLinkNavigation linkNavigation = elementItem.getLinkNavigation();
			if (linkNavigation == null || linkNavigation.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_URL || (linkNavigation.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION && Settings.getGbsettingsSectionsType(linkNavigation.getSectionid()) == SettingsConstants.ModuleType.CLICKTO)) {
				// do nothing to not close the menu on those linkNavigation
			} else {
				super.postOpenElementItem(elementItem);
			}
		} else {
			super.postOpenElementItem(elementItem);
		}
	}

	@Override
	protected int getInitialNavigationDepth() {
		return 1;
	}

}
