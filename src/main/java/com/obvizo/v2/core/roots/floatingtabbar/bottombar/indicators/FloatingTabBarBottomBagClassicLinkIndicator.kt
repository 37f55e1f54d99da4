/*
 * Adds a bag count bullet to the floating tab bar's classic link cell. initCell styles the bullet
 * counter from the cell's dimension resource and the UI params. When the commerce module is
 * activated, each refreshCell registers an observer on the bag's live variant list that writes the
 * bag's variant count into that counter. The latest observer is kept so that the next refresh can
 * unregister it first.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.blockislandx.R
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBottomMenuItemView
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager

class FloatingTabBarBottomBagClassicLinkIndicator internal constructor(
    classicLink: FloatingTabBarBrowsingElementClassicLink,
    modeType: GBBrowsingModeType
) :
    FloatingTabBarBottomClassicLinkIndicator(classicLink, modeType) {


    /**
     * Defaults the browsing mode to the floating tab bar.
     */
    constructor(classicLink: FloatingTabBarBrowsingElementClassicLink) : this(
        classicLink,
        BROWSING_MODE_FLOATINGTABBAR
    )

    /**
     * Observer registered by the latest refreshCell; it stays null until the first refresh with
     * the commerce module activated.
     */
    private var bagObserver: Observer<List<*>>? = null


    override fun initCell(
        holder: GBRecyclerViewHolder<FloatingTabBarBottomMenuItemView>?,
        params: FloatingTabBarBaseElementUIParams?
    ) {
        super.initCell(holder, params)

        // Styling is skipped when the holder, its view or the params are null.
        holder?.view?.let { relativeLayout ->
            val dimpix =
                relativeLayout.resources.getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize)

            params?.let {
                relativeLayout.viewBulletCounter
                    .initUI(
                        dimpix,
                        it.bulletColor,
                        it.bulletBackgroundColor
                    )

            }
        }
    }

    override fun refreshCell(
        holder: GBRecyclerViewHolder<FloatingTabBarBottomMenuItemView>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        params: FloatingTabBarBaseElementUIParams?,
        position: Int,
        totalPosition: Int
    ) {
        super.refreshCell(
            holder, adapter, params, position, totalPosition
        )

        // Observe commerce bag list
        if (GBCommerceModuleManager.getInstance().isModuleActivated) {

            // Each refresh replaces the previous observer on the bag list; the cell's context must be a
            // LifecycleOwner or the cast throws.
            val bagList = GBCommerceModuleManager.getInstance()
                .bridgeImplementation
                .bagModule
                .liveBagListVariants
            bagObserver?.let { bagList.removeObserver(it) }
            // The emitted list is ignored; the counter shows bagVariantsCount as read from the bag
            // module at delivery time.
            val observer = Observer<List<*>> { t: List<*>? ->
                        val bagVariantCount =
                            GBCommerceModuleManager.getInstance().bridgeImplementation.bagModule.bagVariantsCount
                        holder?.view?.viewBulletCounter?.setBulletValue(bagVariantCount, false)
                    }
            bagObserver = observer
            // Because it observes with a LifecycleOwner, updates arrive only while that owner is
            // active.
            bagList.observe(
                    holder?.view?.context as LifecycleOwner,
                    observer)
        }
    }


}
