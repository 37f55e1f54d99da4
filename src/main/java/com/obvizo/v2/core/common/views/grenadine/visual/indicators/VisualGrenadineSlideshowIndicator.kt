package com.obvizo.v2.core.common.views.grenadine.visual.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.views.grenadine.visual.views.VisualGrenadineSlideshowCell
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.maps.list.views.MapsListVisualCell

/**
 * Slideshow indicator showing a photo in a VisualGrenadineSlideshowCell.
 */
class VisualGrenadineSlideshowIndicator(photo: String): GBRecyclerViewIndicator<VisualGrenadineSlideshowCell, String, MapsListVisualCell.MapsListVisualCellUIParams>(photo) {

    /**
     * Creates the view cell.
     *
     * @param context Context.
     * @param parent Parent RecyclerView.
     * @return View cell.
     */
    override fun getViewCell(context: Context, parent: ViewGroup): VisualGrenadineSlideshowCell {
        // A new cell is created for each view holder; nothing is reused here.
        return VisualGrenadineSlideshowCell(context)
    }

    /**
     * Everything to refresh onBind.
     *
     * @param holder RecyclerView holder.
     * @param adapter RecyclerView adapter.
     * @param uiParameters Cell UI parameters.
     * @param position Cell position.
     */
    override fun refreshCell(
        holder: GBRecyclerViewHolder<VisualGrenadineSlideshowCell>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: MapsListVisualCell.MapsListVisualCellUIParams,
        position: Int,
        flags: Int
    ) {
        // holder is nullable in the signature but is asserted non-null, so a null holder throws
        // here. objectData is the photo string given to the constructor.
        DataManager.instance().loadItemImage(objectData, holder!!.view.mImageView, uiParameters.mDefaultBitmap)
    }

    /**
     * Get UI parameters for cell.
     *
     * @param sectionId Section ID.
     * @return UI Parameters.
     */
    override fun getUIParameters(sectionId: String): MapsListVisualCell.MapsListVisualCellUIParams {
        // Parameters are borrowed from the maps list visual cell, which supplies the default
        // bitmap used while the photo loads.
        return MapsListVisualCell.MapsListVisualCellUIParams().generateParameters(sectionId)
    }

    /**
     * Init cell onCreate.
     *
     * @param gbRecyclerViewHolder RecyclerView holder.
     * @param uiParameters Cell UI parameters.
     */
    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<VisualGrenadineSlideshowCell>,
        uiParameters: MapsListVisualCell.MapsListVisualCellUIParams
    ) {
    }
}
