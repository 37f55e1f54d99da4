/*
 * Supplies GBFieldTimePicker cells to a form list. getUIParameters wraps the section id in a new
 * parameter object, and initCell feeds that id and the inherited objectData to the view, then sets
 * the last-field flag from mIsLastItem. refreshCell does nothing, and the view is declared not
 * reusable.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldTimePicker

class GBFieldTimePickerIndicator(sectionId : String) : GBFieldCommonIndicator<GBFieldTimePicker>(sectionId) {
    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFieldTimePicker {
        return GBFieldTimePicker(context)
    }

    /**
     * initField runs before the last-field flag is set from mIsLastItem.
     */
    override fun initCell(viewHolder: GBRecyclerViewHolder<GBFieldTimePicker>?, p_CellParams: CommonListCellBaseUIParameters?) {
        viewHolder?.view?.initField(p_CellParams?.mSectionId, objectData)
        viewHolder?.view?.setIsLastField(mIsLastItem)

    }

    /**
     * Empty, because time picker binding happens only in initCell.
     */
    override fun refreshCell(holder: GBRecyclerViewHolder<GBFieldTimePicker>?, adapter: GBBaseRecyclerAdapter<*>?, p_CellParam: CommonListCellBaseUIParameters?, spanIndex: Int, orientation: Int) {
    }

    override fun getUIParameters(mSectionId: String?): CommonListCellBaseUIParameters {
        var params = CommonListCellBaseUIParameters()
        params.mSectionId = mSectionId
        return params
    }

    /**
     * Always false, so reuse is declared off for time picker views.
     */
    override fun isViewAllowedReuse(): Boolean {
        return false
    }
}
