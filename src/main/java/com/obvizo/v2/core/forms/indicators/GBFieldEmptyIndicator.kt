/*
 * Supplies a form list with GBFieldEmpty cells. getViewCell builds a new view, getUIParameters
 * packs the section id, and initCell passes that id with the inherited objectData to the view's
 * initField.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldEmpty

class GBFieldEmptyIndicator(sectionId : String) : GBFieldCommonIndicator<GBFieldEmpty>(sectionId){
    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFieldEmpty {
        return GBFieldEmpty(context)
    }

    /**
     * Always false, so this indicator marks its views as not reusable.
     */
    override fun isViewAllowedReuse(): Boolean {
        return false
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<GBFieldEmpty>?, p_CellParams: CommonListCellBaseUIParameters?) {
        // The ?. chain skips the call when the holder or its view is null, and missing parameters
        // pass a null section id.
        viewHolder?.view?.initField(p_CellParams?.mSectionId, objectData)
    }

    /**
     * Empty, because this indicator does all of its binding in initCell.
     */
    override fun refreshCell(holder: GBRecyclerViewHolder<GBFieldEmpty>?, adapter: GBBaseRecyclerAdapter<*>?, p_CellParam: CommonListCellBaseUIParameters?, spanIndex: Int, orientation: Int) {
    }

    override fun getUIParameters(mSectionId: String?): CommonListCellBaseUIParameters {
        var params = CommonListCellBaseUIParameters()
        params.mSectionId = mSectionId
        return params
    }
}
