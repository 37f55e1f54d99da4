/*
 * Binds a GBMaps entry to a MapsListVisualCell in two steps. initCell inflates the text block into
 * the cell and styles it once from the section's UI parameters. refreshCell fills the picture and
 * the texts of the bound place at each bind. Both find the title, subtitle and address views by id
 * inside the inflated block, so initCell must have run on a holder before refreshCell.
 */
package com.obvizo.v2.core.maps.list.indicators

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.blockislandx.R
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.views.MapsListVisualCell
import com.obvizo.v2.core.maps.list.views.MapsListVisualCell.MapsListVisualCellUIParams
import com.obvizo.v2.data.Settings

/**
 * Binds one place to a cell of the visual places list: the place's picture, then its title, its
 * subtitle and its address under it.
 */
class MapListVisualCellIndicator(item: GBMaps) :
    GBRecyclerViewIndicator<MapsListVisualCell, GBMaps, MapsListVisualCellUIParams>(item) {

    override fun getViewCell(context: Context, parent: ViewGroup?): MapsListVisualCell {
        return MapsListVisualCell(context)
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<MapsListVisualCell>, uiParameters: MapsListVisualCellUIParams) {
        val cell = viewHolder.view
        // The texts of the place go in the cell's info container, under the picture.
        LayoutInflater.from(cell.context).inflate(R.layout.maps_list_visual_cell_infos, cell.mBottomInfoContainer, true)
        cell.initUI(uiParameters)
        cell.findViewById<ItemTitleView>(R.id.map_visual_title).apply {
            initUI(uiParameters.mSectionId)
            titleView.setGBSettingsFont(uiParameters.mTitleFont)
        }
        cell.findViewById<GBTextView>(R.id.map_visual_subtitle).setGBSettingsFont(uiParameters.mSubtitleFont)
        // The address has no font of its own in the UI parameters, so it takes the section's text
        // font straight from the settings.
        cell.findViewById<GBTextView>(R.id.map_visual_address).setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(uiParameters.mSectionId))
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<MapsListVisualCell>,
        adapter: GBBaseRecyclerAdapter<*>,
        uiParameters: MapsListVisualCellUIParams,
        position: Int,
        column: Int
    ) {
        val cell = viewHolder.view

        // The thumbnail goes into the slideshow's image view, with the parameters' default bitmap
        // passed as the fallback.
        DataManager.instance().loadItemImage(objectData.thumbnail, cell.mSlideShowCell.mImageView, uiParameters.mDefaultBitmap)

        val title = cell.findViewById<ItemTitleView>(R.id.map_visual_title)
        // A place available by subscription also passes the title font size, through the other
        // configurePremiumItem overload.
        if (objectData.isAvailableForSubscription) {
            title.configurePremiumItem(uiParameters.mTitleFont.size, objectData.title)
        } else {
            title.configurePremiumItem(objectData.title)
        }

        val subtitle = cell.findViewById<GBTextView>(R.id.map_visual_subtitle)
        // When infos are off, the subtitle line is removed from the layout with GONE instead of
        // being left empty.
        if (uiParameters.mInfosEnabled) {
            subtitle.visibility = View.VISIBLE
            subtitle.text = objectData.formatSubtitle(uiParameters.mSectionId)
        } else {
            subtitle.visibility = View.GONE
        }

        val address = cell.findViewById<GBTextView>(R.id.map_visual_address)
        // An address that Utils.isStringValid rejects is set to GONE, so it leaves no blank line
        // under the subtitle.
        if (Utils.isStringValid(objectData.address)) {
            address.visibility = View.VISIBLE
            address.text = objectData.address
        } else {
            address.visibility = View.GONE
        }
    }

    /**
     * Built fresh from the section's settings on each call.
     */
    override fun getUIParameters(sectionId: String): MapsListVisualCellUIParams {
        return MapsListVisualCellUIParams().generateParameters(sectionId)
    }
}
