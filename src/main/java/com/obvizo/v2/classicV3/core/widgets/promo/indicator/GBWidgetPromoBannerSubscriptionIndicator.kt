/*
 * Shows the subscription promo widget as a recycler cell. getViewCell creates the cell view, and
 * initCell applies the parameters built by getUIParameters and sets the background image.
 * refreshCell runs on each bind and redoes the borders, margins, corners and the button click,
 * which starts the subscription navigation.
 */
package com.obvizo.v2.classicV3.core.widgets.promo.indicator

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.classicV3.core.widgets.promo.views.WPromoSubscriptionCell
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator

/**
 * Promo banner of the subscription offer: its background image, texts and a button opening the
 * subscription landing page.
 */
class GBWidgetPromoBannerSubscriptionIndicator(item: GBWidgetItem) : WidgetBaseIndicator(item) {

    override fun getViewCell(context: Context, parent: ViewGroup?): View {
        return WPromoSubscriptionCell(context)
    }

    override fun initCell(holder: GBRecyclerViewHolder<View>, parameters: CommonListCellBaseUIParameters) {
        val cell = holder.itemView as WPromoSubscriptionCell
        // The cast expects the parameter type produced by getUIParameters; any other parameters
        // object throws ClassCastException.
        cell.initUI(parameters as WPromoSubscriptionCell.PromoSubscriptionCellUIparams)
        // The safe call skips the image when the cell has no background image view.
        cell.getViewBackgroundImage()?.setGBSettingsImage(parameters.getBackgroundImage(), false)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<View>, adapter: GBBaseRecyclerAdapter<*>?, parameters: CommonListCellBaseUIParameters, position: Int, viewType: Int) {
        // The base refresh runs first; then the widget borders, margins and corners are applied
        // from the same parameters.
        super.refreshCell(holder, adapter, parameters, position, viewType)
        val cell = holder.itemView as WPromoSubscriptionCell
        manageBorders(cell, parameters)
        manageMargins(cell, parameters, 0, 1, false)
        manageWidgetCorners(cell, parameters)

        // The listener is set again on every refresh and replaces the previous one, so a reused
        // cell opens the subscription page and nothing else.
        cell.getViewButton()?.setOnClickListener {
            NavigationV3Utils.initSubscriptionNavigation(cell.context, true)
        }
    }

    /**
     * Parameters are read for this section and this widget's id, so two promo widgets in one
     * section can look different.
     */
    override fun getUIParameters(sectionId: String): WPromoSubscriptionCell.PromoSubscriptionCellUIparams {
        return WPromoSubscriptionCell.PromoSubscriptionCellUIparams().generateWidgetParameters(sectionId, widgetItem.widgetId)
    }
}
