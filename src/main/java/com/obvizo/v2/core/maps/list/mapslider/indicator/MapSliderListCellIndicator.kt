/*
 * Binds one GBMaps entry to a MapSliderCell inside the recycler adapter. getViewCell creates the
 * view, and initCell applies the section's UI parameters from getUIParameters. refreshCell fills
 * the title, distance, address, selection shadow and thumbnail from the item on each bind. The
 * adapter writes selectedItemId, and refreshCell compares it with the item's own id.
 */
package com.obvizo.v2.core.maps.list.mapslider.indicator

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.mapslider.view.MapSliderCell
import com.obvizo.v2.core.maps.list.mapslider.view.MapSliderCell.MapSliderCellUIParams

class MapSliderListCellIndicator(item: GBMaps) :
    GBRecyclerViewIndicator<MapSliderCell, GBMaps, MapSliderCellUIParams>(item) {
    /**
     * Empty until the adapter's selectIndicator sets it, so no cell shows as selected before then.
     */
    var selectedItemId = ""

    override fun getViewCell(context: Context, parent: ViewGroup?): MapSliderCell {
        return MapSliderCell(context)
    }

    public override fun initCell(
        viewHolder: GBRecyclerViewHolder<MapSliderCell>,
        uiParameters: MapSliderCellUIParams
    ) {
        viewHolder.view.initUI(uiParameters)
    }

    public override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<MapSliderCell>,
        adapter: GBBaseRecyclerAdapter<*>,
        listUIParameters: MapSliderCellUIParams,
        position: Int,
        count: Int
    ) {
        val view = viewHolder.view

        // Items available for subscription use the overload that also takes the title font size,
        // and other items use the shorter one.
        if (objectData.isAvailableForSubscription) {
            view.titleView.configurePremiumItem(listUIParameters.mTitleFont.size, objectData.title, true)
        } else {
            view.titleView.configurePremiumItem(objectData.title, true)
        }

        // Distance is shown when the item has one and hidden otherwise.
        if (Utils.isStringValid(objectData.distanceString)) {
            view.distanceView.visibility = View.VISIBLE
            view.distanceView.text = objectData.distanceString
        } else {
            view.distanceView.visibility = View.GONE
        }

        // The whole address row, icon included, is set to GONE when the address is not valid, so
        // it takes no space in the card.
        if (Utils.isStringValid(objectData.address)) {
            view.addressContainer.visibility = View.VISIBLE
            view.addressText.text = objectData.address
        } else {
            view.addressContainer.visibility = View.GONE
        }
        
        // This must run after initCell, because setIsSelected reads the uiParams that initUI
        // stores.
        view.setIsSelected(selectedItemId == objectData.id);

        // The section's default bitmap is passed to the loader together with the thumbnail and the
        // target image view.
        DataManager.instance()
            .loadItemImage(objectData.thumbnail, view.thumbImage, listUIParameters.mDefaultBitmap)
    }

    /**
     * A new parameter object is built from Settings for the given section on each call.
     */
    override fun getUIParameters(sectionId: String): MapSliderCellUIParams {
        return MapSliderCellUIParams().generateParameters(sectionId)
    }
}
