/*
 * Root mode with no menu view. It skips initUI, opens the first section straight from onCreate,
 * and repeats the ads consent request that initUI would make. Its menu view is null, and its
 * navigation depth starts at 1.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.modules.ads.AdsModuleManager;

public class GhostRootBrowsingActivity extends AbsRootBrowsingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		openFirstSection(false);

		// The consent request that initUI makes in the other modes
		if (AdsModuleManager.getInstance().isModuleActivated() && !GBApiUserManager.isCommerceAPI()) {
			AdsModuleManager.getInstance().getBridgeImplementation().getTcfv2PopupManager().initTcfv2Popup(this, false);
		}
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
