/*
 * Supplies GBFieldFile cells to a form list and attaches the FormFileFieldListener given at
 * construction to every view it creates. getUIParameters carries only the section id, which
 * initCell hands with the inherited objectData to the view's initField; refreshCell does nothing.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldFile

class GBFieldFileIndicator(sectionId : String, private var fileFieldListener : GBFieldFile.FormFileFieldListener) : GBFieldCommonIndicator<GBFieldFile>(sectionId){
    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFieldFile {
        // apply sets the listener before the view is returned, so each created view carries it
        // from the start.
        return GBFieldFile(context).apply { setFormFieldListener(fileFieldListener) }
    }

    /**
     * Always false, so file views are declared not reusable.
     */
    override fun isViewAllowedReuse(): Boolean {
        return false
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<GBFieldFile>?, p_CellParams: CommonListCellBaseUIParameters?) {
        viewHolder?.view?.initField(p_CellParams?.mSectionId, objectData)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<GBFieldFile>?, adapter: GBBaseRecyclerAdapter<*>?, p_CellParam: CommonListCellBaseUIParameters?, spanIndex: Int, orientation: Int) {
    }

    override fun getUIParameters(mSectionId: String?): CommonListCellBaseUIParameters {
        var params = CommonListCellBaseUIParameters()
        params.mSectionId = mSectionId
        return params
    }
}
