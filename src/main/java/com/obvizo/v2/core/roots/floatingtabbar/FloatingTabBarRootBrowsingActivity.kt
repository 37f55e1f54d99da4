/*
 * Runs a root browsing screen where a floating bottom tab bar drives navigation, and one tab opens
 * and closes a fullscreen "other" menu laid over the root container. onCreate inflates the bar
 * into menuContainer, builds the fullscreen menu, attaches it to the bar and adds it to
 * rootContainer, all before initUI runs. lastSelectedElementId is shared by the close button, the
 * toggle tab and back handling. It holds the tab indicator that was selected before the fullscreen
 * menu opened, so that indicator can be selected again when the menu is dismissed. Window insets
 * hide the bar while the keyboard is showing.
 */
package com.obvizo.v2.core.roots.floatingtabbar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

import androidx.core.view.WindowInsetsCompat

import com.obvizo.blockislandx.R
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBottomRootMenuView
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.IFloatingTabBarElementValidation
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenRootMenuView
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class FloatingTabBarRootBrowsingActivity : AbsRootBrowsingActivity<FloatingTabBarBottomRootMenuView>() {

    /**
     * Reports a starting navigation depth of 1 to the base activity.
     */
    override fun getInitialNavigationDepth(): Int {
        return 1
    }

    private lateinit var mFloatingTabBarBottomBottomRootMenuView: FloatingTabBarBottomRootMenuView
    private lateinit var mFloatingTabBarFullscreenRootMenuView: FloatingTabBarFullscreenRootMenuView
    /**
     * Element id of the indicator selected before the fullscreen menu opened. The empty default
     * means nothing is saved, so every length check skips restoring the indicator.
     */
    private var lastSelectedElementId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The bar layout must be inflated into menuContainer before the findViewById call below
        // can find root_menu_bottom_view.
        LayoutInflater.from(this).inflate(R.layout.browsing_root_floatingtabbar_activity, menuContainer, true)
        this.mFloatingTabBarFullscreenRootMenuView = FloatingTabBarFullscreenRootMenuView(this).apply {
            // Closing with the button does the same as toggling the tab off: it hides the menu,
            // then moves the indicator back from the other-menu tab to the saved tab.
            setOnCloseButtonClick {
                this@FloatingTabBarRootBrowsingActivity.hideMenu()
                // Select the previous element indicator
                if (this@FloatingTabBarRootBrowsingActivity.lastSelectedElementId!!.length > 0) {
                    this@FloatingTabBarRootBrowsingActivity.rootMenuView.selectElementIndicator(this@FloatingTabBarRootBrowsingActivity.lastSelectedElementId)
                }
            }
            backgroundView = this@FloatingTabBarRootBrowsingActivity.rootContainer
        }
        this.mFloatingTabBarBottomBottomRootMenuView = findViewById(R.id.root_menu_bottom_view)
        this.mFloatingTabBarBottomBottomRootMenuView.attachFullscreenMenuView(this.mFloatingTabBarFullscreenRootMenuView)
        // addView appends the menu as the last child, so it draws above the views already in
        // rootContainer.
        this.rootContainer.addView(this.mFloatingTabBarFullscreenRootMenuView)

        // Runs only after both lateinit views are assigned, so any use of getRootMenuView from
        // here finds the bar set.
        initUI()

        // Add bottom margin for the player
        val transversalPlayerPlaceholderView: View = findViewById(R.id.view_transversal_player_placeholder)
        val transversalPlayerLayoutParams = transversalPlayerPlaceholderView.layoutParams as ViewGroup.MarginLayoutParams
        // Raises the player placeholder by the bar height plus the bar's bottom margin so the
        // player sits above the floating bar. For example, 56 px plus 16 px adds 72 px to the
        // margin the layout already set.
        transversalPlayerLayoutParams.bottomMargin += (resources.getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_height) +
                resources.getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin))
        // Reassigning layoutParams makes the view apply the changed margin.
        transversalPlayerPlaceholderView.layoutParams = transversalPlayerLayoutParams

        // This replaces the decor view's default insets handling, so applyWindowInsets must pass
        // the insets on itself.
        window.decorView.setOnApplyWindowInsetsListener(
            { view, insets ->
                applyWindowInsets(view, insets)
            }
        )
    }

    override fun getRootMenuView(): FloatingTabBarBottomRootMenuView {
        return mFloatingTabBarBottomBottomRootMenuView
    }

    override fun openElementItem(gbBaseBrowsingElementItem: GBBaseBrowsingElementItem) {
        // The other-menu tab toggles the fullscreen menu instead of navigating.
        if (gbBaseBrowsingElementItem.elementItemType === GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU) {
            // First check if the fullscreen menu is showing to toggle it off
            if (this.mFloatingTabBarFullscreenRootMenuView.visibility == View.VISIBLE) {
                hideMenu()
                // Select the previous element indicator
                if (this.lastSelectedElementId!!.length > 0) {
                    rootMenuView.selectElementIndicator(this.lastSelectedElementId)
                }
            } else {
                // Save the currently selected element indicator
                this.lastSelectedElementId = mFloatingTabBarBottomBottomRootMenuView.getCurrentElementIndicatorSelected()!!.objectData!!.elementId
                // Select the "Other Menu" element indicator
                rootMenuView.selectElementIndicator(gbBaseBrowsingElementItem.elementId)
                // Show the menu
                showMenu()
            }
        } else {
            // Fullscreen menu elements and ClickTo sections are opened directly
            if ((gbBaseBrowsingElementItem is IFloatingTabBarElementValidation && gbBaseBrowsingElementItem.isOnFullscreenMenu) ||
                Settings.getGbsettingsSectionsType(gbBaseBrowsingElementItem.linkNavigation.sectionid) === SettingsConstants.ModuleType.CLICKTO
            ) {
                // Launch directly
                GBLinkNavigationController.openLinkNavigation(this, gbBaseBrowsingElementItem.linkNavigation, true)
            } else {
                // Default opening
                super.openElementItem(gbBaseBrowsingElementItem)
            }
        }
    }

    override fun onBackPressed() {
        // When back-to-menu is disabled and the menu is open, the saved indicator is selected
        // again before the base class handles the back press.
        if (!BrowsingSettings.getGbsettingsRootBrowsingEnableBacktomenu(browsingModeType) && this.isMenuOpened && this.lastSelectedElementId!!.length > 0) {
            rootMenuView.selectElementIndicator(this.lastSelectedElementId)
        }
        super.onBackPressed()
    }

    override fun getBrowsingModeType(): BrowsingSettings.GBBrowsingModeType {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR
    }

    /**
     * Called on every insets dispatch, so the bar shows or hides each time the keyboard appears or
     * disappears.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        val wic = WindowInsetsCompat.toWindowInsetsCompat(
            insets,
            view
        )
        // If the keyboard is visible, I remove the bottom menu
        val isKeyboardVisible = wic.isVisible(WindowInsetsCompat.Type.ime())
        InsetsManager.setOnKeyboardVisibility(
            if (isKeyboardVisible)
                InsetsManager.OnScreenVisibility.VISIBLE
            else
                InsetsManager.OnScreenVisibility.GONE
        )
        mFloatingTabBarBottomBottomRootMenuView.setVisibility(
            if (isKeyboardVisible)
                View.GONE
            else
                View.VISIBLE
        )
        // Passing the insets to the decor view's own onApplyWindowInsets keeps the default
        // handling that the listener replaced.
        return window.decorView.onApplyWindowInsets(insets)
    }
}
