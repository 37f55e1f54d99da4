/*
 * Adds a bag counter bullet to the fullscreen other-menu cell. After the parent refresh draws
 * icon, title and colours, refreshCell styles the bullet for overridable links. When the commerce
 * module is active, it also subscribes to the bag's variant LiveData so the bullet shows the
 * current variant count. Only one observer per indicator is kept in bagObserver, and it is swapped
 * on each refresh.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.blockislandx.R
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenElementView
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager

class FloatingTabBarFullscreenBagClassicLinkIndicator(link: FloatingTabBarBrowsingElementClassicLink?) : FloatingTabBarFullscreenClassicLinkIndicator(link) {
    /**
     * The observer from the most recent refresh, kept so the next refresh can remove it before
     * adding another; null until the first refresh with the module active.
     */
    private var bagObserver: Observer<Any?>? = null
    override fun refreshCell(holder: GBRecyclerViewHolder<FloatingTabBarFullscreenElementView>?, adapter: GBBaseRecyclerAdapter<*>?, params: FloatingTabBarBaseElementUIParams?, position: Int, index: Int) {
        super.refreshCell(holder, adapter, params, position, index)
        if (objectData.isOverridable) {
            // The bullet text size is read in pixels from a dimension resource, and holder!!
            // throws if no holder is passed.
            val bulletSize = holder!!.view.resources.getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize)
            holder.view.viewBulletCounter.initUI(bulletSize,
                    objectData.bulletColor,
                    objectData.bulletBackgroundColor)
        }
        if (GBCommerceModuleManager.getInstance().isModuleActivated) {
            // The cell's context must be a LifecycleOwner or the cast throws. Each refresh replaces
            // the previous observer, which updates the bullet until that owner is destroyed.
            bagObserver?.let { GBCommerceModuleManager.getInstance().bridgeImplementation.bagModule.liveBagListVariants.removeObserver(it) }
            // On each change the count is read from the bag module itself; the value the LiveData
            // emits is ignored.
            val observer = Observer<Any?> {
                val variantsCount = GBCommerceModuleManager.getInstance().bridgeImplementation.bagModule.bagVariantsCount
                holder!!.view.viewBulletCounter.setBulletValue(variantsCount, false)
            }
            // Stored before observing so the next refreshCell can find and remove this exact
            // instance.
            bagObserver = observer
            GBCommerceModuleManager.getInstance().bridgeImplementation.bagModule.liveBagListVariants.observe(holder!!.view.context as LifecycleOwner, observer)
        }
    }
}
