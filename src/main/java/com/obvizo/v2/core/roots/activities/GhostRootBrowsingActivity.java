package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

/**
 * Mode with no menu view: getRootMenuView returns null, so initUI and every menu call would fail
 * here. This class therefore never calls initUI.
 */
public class GhostRootBrowsingActivity extends AbsRootBrowsingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This is the only call to openFirstSection here, since no initUI runs. openFirstSection
		// still reaches the menu view when the section has an element.
		openFirstSection(false);
	}

	@Override
	protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
		return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_GHOST;
	}

	@Override
	protected AbsRootMenuView getRootMenuView() {
		return null;
	}

	@Override
	protected int getInitialNavigationDepth() {
		return 1;
	}

}
