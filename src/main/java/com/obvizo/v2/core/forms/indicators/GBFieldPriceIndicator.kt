/*
 * Supplies GBFieldPrice cells to a form list. initCell fills the view from the section id in the
 * UI parameters and the inherited objectData, then marks it with the inherited mIsLastItem flag.
 * getUIParameters builds a new parameter object holding only that section id, and refreshCell is
 * empty.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldPrice

class GBFieldPriceIndicator(sectionId : String) : GBFieldCommonIndicator<GBFieldPrice>(sectionId){
    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFieldPrice {
        return GBFieldPrice(context)
    }

    /**
     * Always false, so price views are marked as not reusable.
     */
    override fun isViewAllowedReuse(): Boolean {
        return false
    }

    /**
     * initField runs first, and the last-field flag is set after it from mIsLastItem.
     */
    override fun initCell(viewHolder: GBRecyclerViewHolder<GBFieldPrice>?, p_CellParams: CommonListCellBaseUIParameters?) {
        viewHolder?.view?.initField(p_CellParams?.mSectionId, objectData)
        viewHolder?.view?.setIsLastField(mIsLastItem)

    }

    /**
     * No refresh work is done here; the last-field flag is set only in initCell.
     */
    override fun refreshCell(holder: GBRecyclerViewHolder<GBFieldPrice>?, adapter: GBBaseRecyclerAdapter<*>?, p_CellParam: CommonListCellBaseUIParameters?, spanIndex: Int, orientation: Int) {
    }

    override fun getUIParameters(mSectionId: String?): CommonListCellBaseUIParameters {
        var params = CommonListCellBaseUIParameters()
        params.mSectionId = mSectionId
        return params
    }
}
