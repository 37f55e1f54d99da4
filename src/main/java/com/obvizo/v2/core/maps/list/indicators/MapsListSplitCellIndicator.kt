/*
 * Binds a GBMaps entry to a MapsListSplitCell. initCell styles the cell once with the section's UI
 * parameters. refreshCell sets the title, subtitle, address, distance and thumbnail of the bound
 * place, showing or hiding each optional line by settings and data, and hides the divider after
 * the last item.
 */
package com.obvizo.v2.core.maps.list.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.views.MapsListSplitCell
import com.obvizo.v2.core.maps.list.views.MapsListSplitCell.MapsListSplitCellUIParams
import com.obvizo.v2.data.Settings

/**
 * Binds one place to a cell of the split places list (the list in the bottom sheet over the map).
 */
class MapsListSplitCellIndicator(item: GBMaps) :
    GBRecyclerViewIndicator<MapsListSplitCell, GBMaps, MapsListSplitCellUIParams>(item) {

    override fun getViewCell(context: Context, parent: ViewGroup?): MapsListSplitCell {
        return MapsListSplitCell(context)
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<MapsListSplitCell>, uiParameters: MapsListSplitCellUIParams) {
        // All styling comes from the parameters at this point, so refreshCell only sets content
        // and visibility.
        viewHolder.view.initUI(uiParameters)
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<MapsListSplitCell>,
        adapter: GBBaseRecyclerAdapter<*>,
        uiParameters: MapsListSplitCellUIParams,
        position: Int,
        column: Int
    ) {
        val cell = viewHolder.view

        // Subscription places pass the title font size as well, through the other
        // configurePremiumItem overload.
        if (objectData.isAvailableForSubscription) {
            cell.itemTitleView.configurePremiumItem(uiParameters.mTitleFont.size, objectData.title)
        } else {
            cell.itemTitleView.configurePremiumItem(objectData.title)
        }

        // The subtitle is always set; no setting hides it in this cell.
        cell.subtitle.text = objectData.formatSubtitle(uiParameters.mSectionId)

        // Shown only when the section allows addresses and the place has a valid one; either
        // missing hides the whole container.
        if (uiParameters.mShowAddress && Utils.isStringValid(objectData.address)) {
            cell.addressContainer.visibility = View.VISIBLE
            cell.address.configurePremiumItem(objectData.address)
        } else {
            cell.addressContainer.visibility = View.GONE
        }

        // A premium place the user does not own keeps its distance hidden.
        if (Utils.isStringValid(objectData.distanceString) && !Settings.getGbsettingsSectionDistancedisabled(uiParameters.mSectionId)
            && !(objectData.isAvailableForSubscription && !objectData.isFullVersion)) {
            // E.g. a free place with a distance string of "2 km", in a section where distances are
            // not disabled, shows the line.
            cell.distance.visibility = View.VISIBLE
            cell.distance.text = objectData.distanceString
        } else {
            cell.distance.visibility = View.GONE
        }

        // The image is loaded only when the section shows thumbnails.
        if (uiParameters.mShowThumb) {
            DataManager.instance().loadItemImage(objectData.thumbnail, cell.icon, uiParameters.mDefaultBitmap)
        }

        // The count comes from the adapter: with 10 items, position 9 hides the divider and
        // positions 0 to 8 show it.
        cell.showDivider(position != adapter.gbItemsCount - 1)
    }

    /**
     * New parameters are generated from the section's settings on each call.
     */
    override fun getUIParameters(sectionId: String): MapsListSplitCellUIParams {
        return MapsListSplitCellUIParams().generateParameters(sectionId)
    }
}
