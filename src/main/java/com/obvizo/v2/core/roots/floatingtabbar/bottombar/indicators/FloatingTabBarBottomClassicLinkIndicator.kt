/*
 * Binds a bottom-bar classic link element to a FloatingTabBarBottomMenuItemView cell in a recycler
 * list. The base indicator supplies objectData and isSelectedItem(). getUIParameters builds
 * parameters for the browsing mode, getViewCell creates the cell, initCell runs its initUI, and
 * refreshCell restyles the cell on every bind. Icon, font and backgrounds come from the element's
 * own override fields when isOverride() is true, and from the passed parameters otherwise. Title
 * colour and visibility are then applied the same way on both paths.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.blockislandx.R
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType
import com.obvizo.v2.core.roots.BrowsingSettingsConstants
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBottomMenuItemView
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

open class FloatingTabBarBottomClassicLinkIndicator : GBBaseBrowsingElementIndicator<FloatingTabBarBottomMenuItemView, FloatingTabBarBrowsingElementClassicLink, FloatingTabBarBaseElementUIParams> {

    /**
     * Without an explicit mode, the indicator renders as a floating tab bar element.
     */
    constructor(elementObject : FloatingTabBarBrowsingElementClassicLink) : this(elementObject, GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR)

    constructor(elementObject : FloatingTabBarBrowsingElementClassicLink, browsingModeType: GBBrowsingModeType) : super(elementObject, browsingModeType) {}

    /**
     * A new parameter set is built on each call, from the mode and the element's location.
     */
    override fun getUIParameters(browsingModeType: GBBrowsingModeType): FloatingTabBarBaseElementUIParams {
        return FloatingTabBarBaseElementUIParams().generateParameters(browsingModeType, objectData.getBrowsingElementLocation())
    }

    override fun getViewCell(context: Context, parent: ViewGroup?): FloatingTabBarBottomMenuItemView {
        return FloatingTabBarBottomMenuItemView(context)
    }

    /**
     * The parameters are ignored here; setup is left entirely to the view's initUI.
     */
    override fun initCell(view: GBRecyclerViewHolder<FloatingTabBarBottomMenuItemView>?, indicatorParameters: FloatingTabBarBaseElementUIParams?) {
        view?.view?.initUI()
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<FloatingTabBarBottomMenuItemView>?, adapter: GBBaseRecyclerAdapter<*>?, indicatorParameters: FloatingTabBarBaseElementUIParams?, position: Int, itemsCount: Int) {
        // The base refresh runs first, so any of the same view properties set below override what
        // it sets.
        super.refreshCell(holder, adapter, indicatorParameters, position, itemsCount)

        holder?.view?.viewTextTitle?.text = objectData.getTitleText()
        // Override path: styling comes only from the element's own overridable fields, not from
        // indicatorParameters.
        if (objectData.isOverride()) {

            holder?.view?.viewTextTitle?.setGBSettingsFont(objectData.overridableTitlefont)

            if (isSelectedItem()) {

                // A null texture counts as invalid, so the fallback is the element icon tinted
                // with the selected colour.
                if (objectData.overridableIconSelectedTexture?.isValid == true) {
                    holder?.view?.viewImageIcon?.setImageBitmap(DataManager.instance().getSettingsBitmap(objectData.overridableIconSelectedTexture?.image?.imageUrl))
                } else {
                    holder?.view?.viewImageIcon?.setImageBitmap(UiUtils.generateSettingsImageBitmap(objectData.icon?.image, objectData.overridableIconSelectedColor))
                }

                if (objectData.overridableSelectedBackgroundImage?.isValid == true) {
                    holder?.view?.viewImageBackground?.visibility = View.VISIBLE
                    holder?.view?.viewImageBackground?.setImageBitmap(
                        DataManager.instance().getSettingsBitmap(objectData.overridableSelectedBackgroundImage?.imageUrl)
                    )
                } else {
                    // Holders are reused, so the backdrop must be hidden explicitly or a
                    // previously selected binding would stay visible.
                    holder?.view?.viewImageBackground?.background = null
                    holder?.view?.viewImageBackground?.visibility = View.GONE
                }

            } else {

                if (objectData.overridableIconNormalTexture?.isValid == true) {
                    holder?.view?.viewImageIcon?.setImageBitmap(
                        DataManager.instance().getSettingsBitmap(objectData.overridableIconNormalTexture?.image?.imageUrl)
                    )
                } else {
                    holder?.view?.viewImageIcon?.setImageBitmap(
                        UiUtils.generateSettingsImageBitmap(objectData.icon?.image,objectData.overridableIconNormalColor)
                    )
                }

                // When unselected, the backdrop is hidden even if a selected background image is
                // configured.
                holder?.view?.viewImageBackground?.background = null
                holder?.view?.viewImageBackground?.visibility = View.GONE
            }

            // The whole cell colour also follows selection, independent of the backdrop image
            // view.
            holder?.view?.setBackgroundColor(if (isSelectedItem()) objectData.overridableSelectedBackgroundColor else objectData.overridableBackgroundColor)

        } else {
            // Set icon image
            holder?.view?.viewImageIcon?.setImageBitmap(
                UiUtils.generateSettingsImageBitmap(
                    objectData.icon?.image,
                    if (isSelectedItem()) indicatorParameters?.overridableIconSelectedColor ?: 0 else indicatorParameters?.overridableIconNormalColor ?: 0
                )
            )
            // Set title font
            holder?.view?.viewTextTitle?.setGBSettingsFont(indicatorParameters?.overridableTitleFont)
            // Set item selection background
            holder?.view?.viewImageBackground?.let { imageView ->
                if (isSelectedItem() && indicatorParameters != null) {
                    // Non-override path: the selected backdrop needs both selection and non-null
                    // parameters, otherwise it is hidden below.
                    imageView.visibility = View.VISIBLE
                    imageView.setBackgroundColor(indicatorParameters.overridableSelectedBackgroundColor)
                    imageView.clipToOutline = true
                    // Corner radius is half the tab bar height dimension, which gives pill-shaped
                    // rounding.
                    val shape = GBUIShape(GBUIShape.ShapeType.CUSTOM, imageView.resources.getDimensionPixelSize(R.dimen.browsing_tabbar_bottom_height)/2)
                    // The element's position in the floating tab bar order decides which corners
                    // are rounded.
                    val elementsList = BrowsingSettings.getGBSettingsRootBrowsingElementsorderNode(GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR)
                    var index = elementsList.map { it.asText() }.indexOf(objectData.elementId)
                    // With exactly two elements, the item at index 1 gets false here and the item
                    // at index 0 gets false on the next line. With one element, three or more, or
                    // an id not in the list (index -1), both flags stay true.
                    var showplusBottomLeftCorner = elementsList.size >= 3 || index != 1 || elementsList.size == 1
                    var showplusBottomRightCorner = elementsList.size >= 3 || index != 0 || elementsList.size == 1
                    imageView.outlineProvider = GBUiUtils.createShapeOutlineProvider(
                        imageView.context,
                        shape,
                        showplusBottomLeftCorner,
                        true,
                        showplusBottomRightCorner,
                        true)
                    // The image is only set when present; the backdrop colour above is applied
                    // either way.
                    if (indicatorParameters.overridableSelectedBackgroundImage != null) {
                        imageView.setImageBitmap(DataManager.instance().getSettingsBitmap(indicatorParameters.overridableSelectedBackgroundImage!!.imageUrl))
                    }
                } else {
                    // Also reached when indicatorParameters is null, even for the selected item.
                    imageView.background = null
                    imageView.visibility = View.GONE
                }
            }
        }

        // Applied after both paths, so title colour always tracks selection, whatever font was
        // set.
        if (isSelectedItem()) {
            holder?.view?.viewTextTitle?.setSelectedColor()
        } else {
            holder?.view?.viewTextTitle?.setNormalColor()
        }

        // With null parameters, title visibility is left as it was from the previous bind, as it
        // is for any unlisted showTitleType.
        indicatorParameters?.apply {
            when (showTitleType) {
                BrowsingSettingsConstants.ShowTitleType.ALWAYS -> {
                    holder?.view?.viewTextTitle?.visibility =View.VISIBLE
                }
                BrowsingSettingsConstants.ShowTitleType.SELECTED -> {
                    if (isSelectedItem()) {
                        holder?.view?.viewTextTitle?.visibility = View.VISIBLE
                    } else {
                        holder?.view?.viewTextTitle?.visibility = View.GONE
                    }
                }
                BrowsingSettingsConstants.ShowTitleType.NEVER -> {
                    holder?.view?.viewTextTitle?.visibility = View.GONE
                }
                else -> {

                }
            }

        }
    }
}
