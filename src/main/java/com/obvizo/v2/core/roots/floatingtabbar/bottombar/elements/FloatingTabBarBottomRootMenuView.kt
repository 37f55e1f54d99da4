/*
 * Draws the floating tab bar and splits its root elements between the bar and an optional
 * fullscreen menu. initUI builds the container and its background; onAddingIndicators then
 * rebuilds the bar from the root indicators, giving each bar element an equal share of the width
 * and handing fullscreen elements to the attached menu's adapter. Show, hide and refresh events
 * are forwarded to that menu, which attachFullscreenMenuView links in together with this bar's
 * click listener.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenRootMenuView
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator
import com.obvizo.v2.core.roots.views.AbsRootMenuView

/**
 * The floating bar of the floating tab bar mode: one item per element of the bar; the elements of
 * the fullscreen menu go to the attached fullscreen menu view.
 */
class FloatingTabBarBottomRootMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsRootMenuView(context, attrs, defStyleAttr) {

    private val TAG = FloatingTabBarBottomRootMenuView::class.java.simpleName
    private val LAYOUT_ID = R.layout.browsing_floatingtabbar_bottom_layout

    /**
     * Both lateinit fields are set in initUI, which must run before onAddingIndicators, or reading
     * them throws UninitializedPropertyAccessException.
     */
    private lateinit var viewElementsContainer: LinearLayout
    private lateinit var uiParams: FloatingTabBarBaseElementUIParams
    /**
     * Null until attachFullscreenMenuView is called; every forward to it is skipped while it is
     * null, and fullscreen elements found in that time are dropped.
     */
    private var attachedFullscreenMenuView: FloatingTabBarFullscreenRootMenuView? = null

    override fun initUI() {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        viewElementsContainer = findViewById(R.id.layout_menu_elements_container)

        uiParams = FloatingTabBarBaseElementUIParams().generateParameters(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR, GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT)
        val gradient = uiParams.backgroundGradient
        // An enabled gradient wins over the solid background colour; a null or disabled one falls
        // back to uiParams.backgroundColor.
        if (gradient != null && gradient.isEnabled) {
            viewElementsContainer.background = gradient.generateDrawable()
        } else {
            viewElementsContainer.setBackgroundColor(uiParams.backgroundColor)
        }
    }

    override fun onShowMenu() {
        attachedFullscreenMenuView?.onShowMenu()
    }

    override fun onHiddingMenu() {
        attachedFullscreenMenuView?.onHiddingMenu()
    }

    override fun onAddingIndicators(
        headerIndicators: List<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>,
        bodyIndicators: List<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>,
        footerIndicators: List<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>,
        rootIndicators: List<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>?
    ) {
        // Cleared first, so each call rebuilds the bar instead of appending to the previous set of
        // items.
        viewElementsContainer.removeAllViews()
        // Only the root list is used; the header, body and footer lists are ignored, and a null or
        // empty root list hides the whole bar.
        if (rootIndicators.isNullOrEmpty()) {
            GBLog.e(TAG, "List of indicators is empty")
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        // The elements of the bar get an item each; those of the fullscreen menu go to its list
        val fullscreenIndicators = ArrayList<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>()
        for (indicator in rootIndicators) {
            val element = indicator.objectData
            if (element is IFloatingTabBarElementValidation && element.isOnFullscreenMenu) {
                // A fullscreen element whose link fails shouldDisplayLink is left out of both
                // menus; it is not moved to the bar.
                if (GBLinksManager.shouldDisplayLink(element.linkNavigation)) {
                    fullscreenIndicators.add(indicator)
                }
            } else {
                val staticView = indicator.getStaticView(context)
                // Width 0 with weight 1 splits the bar evenly: with four bar items, each takes a
                // quarter of its width.
                viewElementsContainer.addView(staticView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            }
        }

        // With no fullscreen elements the adapter is not called at all.
        if (fullscreenIndicators.isNotEmpty()) {
            attachedFullscreenMenuView?.mGBRecyclerAdapter?.addListData(fullscreenIndicators, true)
        }
        refreshUIElements()
    }

    override fun onRefreshUIElements() {
        attachedFullscreenMenuView?.refreshUIElements()
    }

    override fun getGBBrowsingModeType(): BrowsingSettings.GBBrowsingModeType = BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR

    /**
     * The fullscreen menu shares this bar's click listener, so both menus open elements the same way.
     */
    fun attachFullscreenMenuView(fullscreenMenuView: FloatingTabBarFullscreenRootMenuView) {
        attachedFullscreenMenuView = fullscreenMenuView
        fullscreenMenuView.initMenuUI(onElementIndicatorClickListener)
    }
}
