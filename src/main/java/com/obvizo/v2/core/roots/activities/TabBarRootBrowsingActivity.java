/*
 * Tab bar browsing mode: a bottom tab bar view from the layout and a fullscreen menu view built in
 * code, which is attached to the bar and later given once to the "others" menu fragment. A window
 * insets listener hides the bar while the keyboard is visible and reports keyboard visibility to
 * InsetsManager. openElementItem routes items three ways. The "other menu" item highlights its
 * indicator and opens the menu. Items on the fullscreen menu and CLICKTO sections open their link
 * directly through GBLinkNavigationController. Everything else goes to the base class.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.tabbar.ITabBarElementValidation;
import com.obvizo.v2.core.roots.fragments.TabbarRootOtherMenuFragment;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomRootMenuView;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenRootMenuView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class TabBarRootBrowsingActivity extends AbsRootBrowsingActivity<TabBarBottomRootMenuView> {

    private TabBarBottomRootMenuView mTabBarBottomRootMenuView;
    private TabBarFullscreenRootMenuView mTabBarFullscreenRootMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.browsing_root_tabbar_activity, getMenuContainer(), true);

        // Built before the bottom view is looked up so it can be attached right away; the same
        // instance is reused by showMenu.
        mTabBarFullscreenRootMenuView = new TabBarFullscreenRootMenuView(this);
        mTabBarBottomRootMenuView = findViewById(R.id.root_menu_bottom_view);
        mTabBarBottomRootMenuView.attachFullscreenMenuView(mTabBarFullscreenRootMenuView);
        // Called after the bottom view is assigned, so getRootMenuView() no longer returns null.
        initUI();

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) (findViewById(R.id.view_transversal_player_placeholder)).getLayoutParams();
        // The player placeholder's bottom margin is set to the tab bar height dimension, keeping
        // it clear of the bottom bar.
        params.bottomMargin = getResources().getDimensionPixelSize((R.dimen.browsing_tabbar_bottom_height));
        findViewById(R.id.view_transversal_player_placeholder).setLayoutParams(params);

        // Hide the bottom tab bar while the keyboard is shown
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Converting to the compat type allows the keyboard (IME) visibility check through
                // WindowInsetsCompat.
                WindowInsetsCompat windowInsets = WindowInsetsCompat.toWindowInsetsCompat(insets, v);
                boolean imeVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime());
                InsetsManager.INSTANCE.setOnKeyboardVisibility(imeVisible ? InsetsManager.OnScreenVisibility.VISIBLE : InsetsManager.OnScreenVisibility.GONE);
                // The tab bar is GONE while the keyboard is visible and VISIBLE again once it
                // closes.
                mTabBarBottomRootMenuView.setVisibility(imeVisible ? View.GONE : View.VISIBLE);
                // Setting a listener replaces the decor view's own insets handling, so the insets
                // are passed back to it here for normal processing.
                return getWindow().getDecorView().onApplyWindowInsets(insets);
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean showMenu() {
        boolean result = super.showMenu();
        // The "others" entry is switched to only when the base class actually opened the menu.
        if (result) {
            Fragment menuFragment = switchMenuEntry("others");
            if (menuFragment instanceof TabbarRootOtherMenuFragment) {
                TabbarRootOtherMenuFragment otherMenuFragment = (TabbarRootOtherMenuFragment) menuFragment;
                // Repeated menu openings would otherwise attach the same fullscreen view to the
                // fragment more than once.
                if (!otherMenuFragment.isAlreadyViewAttached()) {
                    otherMenuFragment.attachTabbarFullscreenMenuView(mTabBarFullscreenRootMenuView);
                }
            }
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // The menu is marked closed before the base back handling runs.
        setMenuOpened(false);
        super.onBackPressed();
    }

    @Override
    protected TabBarBottomRootMenuView getRootMenuView() {
        return mTabBarBottomRootMenuView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }

    @Override
    protected void openElementItem(GBBaseBrowsingElementItem gbBaseBrowsingElementItem) {
        if (gbBaseBrowsingElementItem.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU) {
            // The "other menu" tab does not navigate; it marks its own indicator as selected and
            // opens the menu.
            getRootMenuView().selectElementIndicator(gbBaseBrowsingElementItem.getElementId());
            showMenu();
        } else if ((gbBaseBrowsingElementItem instanceof ITabBarElementValidation &&
                ((ITabBarElementValidation) gbBaseBrowsingElementItem).isOnFullscreenMenu()) ||
                Settings.getGbsettingsSectionsType(gbBaseBrowsingElementItem.getLinkNavigation().getSectionid()) == SettingsConstants.ModuleType.CLICKTO) {
            // These items bypass the base openElementItem and open their link navigation directly.
            GBLinkNavigationController.openLinkNavigation(this, gbBaseBrowsingElementItem.getLinkNavigation(), true);
        } else {
            super.openElementItem(gbBaseBrowsingElementItem);
        }
    }

    @Override
    protected int getInitialNavigationDepth() {
        // Navigation starts at depth 1, the same as in slate mode.
        return 1;
    }
}
