/*
 * Slate browsing mode: inflates the slate layout into the base class's menu container and exposes
 * the slate menu view through getRootMenuView. When the start-open setting is on for slate mode,
 * the base post-open step runs only for items whose link is neither a URL nor a CLICKTO section.
 * With the setting off, it always runs. Navigation starts at depth 1.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.slate.SlateRootMenuView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SlateRootBrowsingActivity extends AbsRootBrowsingActivity<SlateRootMenuView>{

    private SlateRootMenuView mRootMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.browsing_root_slate_activity, getMenuContainer(), true);
        // Assigned before initUI(), so getRootMenuView() already returns the inflated view by
        // then.
        mRootMenuView = findViewById(R.id.root_menu_view);

        initUI();
    }

    @Override
    protected SlateRootMenuView getRootMenuView() {
        return mRootMenuView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE;
    }

    @Override
    protected void postOpenElementItem(GBBaseBrowsingElementItem elementItem) {
        // Dont refresh menu if it's a external link or a Clickto module
        if (BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType())) {
            GBLinkNavigation gbLinkNavigation = elementItem.getLinkNavigation();
            // Cases: no link, skipped; URL link, skipped; SECTION link whose module type is
            // CLICKTO, skipped; SECTION of any other module type or any other link type, super
            // runs. The module lookup happens only for SECTION links.
            if (gbLinkNavigation != null &&
                    gbLinkNavigation.getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_URL &&
                    (gbLinkNavigation.getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION ||
                            Settings.getGbsettingsSectionsType(gbLinkNavigation.getSectionid()) != SettingsConstants.ModuleType.CLICKTO)) {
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
