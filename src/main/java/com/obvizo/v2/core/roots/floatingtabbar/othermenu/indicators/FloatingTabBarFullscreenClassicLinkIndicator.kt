/*
 * Builds and fills one fullscreen other-menu cell for a floating tab bar link. getViewCell creates
 * a fresh view and keeps it in viewCell, and initCell lets that view set up its own UI.
 * refreshCell then applies the title font, tinted icon, selection colours and icon visibility. It
 * mixes the link's own settings with the shared FloatingTabBarBaseElementUIParams that
 * getUIParameters builds.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.GBIconImage
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenElementView
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

open class FloatingTabBarFullscreenClassicLinkIndicator(link: FloatingTabBarBrowsingElementClassicLink?) : GBBaseBrowsingElementIndicator<FloatingTabBarFullscreenElementView, FloatingTabBarBrowsingElementClassicLink, FloatingTabBarBaseElementUIParams>(link, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) {
    /**
     * Holds the view from the latest getViewCell call; each call overwrites it, so only the newest
     * cell is referenced.
     */
    var viewCell: FloatingTabBarFullscreenElementView? = null

    override fun getViewCell(context: Context?, parent: ViewGroup?): FloatingTabBarFullscreenElementView {
        // context!! throws if no context is passed; the parent is not used.
        val view = FloatingTabBarFullscreenElementView(context!!)
        viewCell = view
        return view
    }

    override fun initCell(holder: GBRecyclerViewHolder<FloatingTabBarFullscreenElementView>?, params: FloatingTabBarBaseElementUIParams?) {
        holder?.view?.initUI()
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<FloatingTabBarFullscreenElementView>?, adapter: GBBaseRecyclerAdapter<*>?, params: FloatingTabBarBaseElementUIParams?, position: Int, index: Int) {
        super.refreshCell(holder, adapter, params, position, index)

        // Icon and Title
        val iconView = holder!!.view.viewImageIcon
        val titlteTextView = holder.view.viewTextTitle
        // The other-item font is set first as the default, and overridable links then replace it
        // with their own font.
        titlteTextView.setGBSettingsFont(params!!.otherOverridableTitleFont)
        if (objectData.isOverridable) {
            titlteTextView.setGBSettingsFont(objectData.overridableTitlefont)
            val icon: GBIconImage? = objectData.icon
            // The icon bitmap comes from the link's icon image tinted with the link's own normal
            // colour; a null icon passes a null image.
            iconView.setImageBitmap(UiUtils.generateSettingsImageBitmap(icon?.image, objectData.overridableIconNormalColor))
        } else {
            val icon: GBIconImage? = objectData.icon
            // Non-overridable links use the shared other-item icon colour from params instead of a
            // per-link colour.
            iconView.setImageBitmap(UiUtils.generateSettingsImageBitmap(icon?.image, params.otherOverridableIconNormalColor))
        }
        // Both colours come from the link: its selected background colour when the item is
        // selected, otherwise its overridable background colour.
        holder.view.setBackgroundColor(if (isSelectedItem) objectData.overridableSelectedBackgroundColor else objectData.overridableBackgroundColor)
        titlteTextView.text = objectData.titleText
        // The text colour follows the same selection state as the background above.
        titlteTextView.useSelectedColor(isSelectedItem)
        // The inner info container always takes the shared cell background from params, whatever
        // the selection state.
        holder.view.viewInfosContainer.setBackgroundColor(params.otherCellBackgroundColor)

        // GONE rather than INVISIBLE, so a hidden icon gives up its space in the layout.
        holder.view.viewImageIcon.visibility = (if (params.otherShowIcon) View.VISIBLE else View.GONE)
    }

    override fun getUIParameters(type: BrowsingSettings.GBBrowsingModeType?): FloatingTabBarBaseElementUIParams {
        // Each call builds and fills a new params instance for the given mode type.
        return FloatingTabBarBaseElementUIParams().generateParameters(type, objectData.browsingElementLocation)
    }

    override fun isViewAllowedReuse(): Boolean {
        // Returns false, so this indicator reports its views as not reusable.
        return false
    }
}
