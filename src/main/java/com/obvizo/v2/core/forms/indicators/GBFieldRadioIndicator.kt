/*
 * Supplies GBFormFieldRadio cells to a form list. Each view is built new and is filled with the
 * section id from its UI parameters and the inherited objectData.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFormFieldRadio

class GBFieldRadioIndicator(sectionId : String) : GBFieldCommonIndicator<GBFormFieldRadio>(sectionId){
    /**
     * Unlike the other indicators here, this override takes a non-null Context, which it passes
     * straight to the view.
     */
    override fun getViewCell(context: Context, parent: ViewGroup?): GBFormFieldRadio {
        return GBFormFieldRadio(context)
    }

    override fun isViewAllowedReuse(): Boolean {
        return false
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<GBFormFieldRadio>?, p_CellParams: CommonListCellBaseUIParameters?) {
        // If the holder or its view is null, the ?. chain skips initialisation; null parameters
        // give a null section id.
        viewHolder?.view?.initField(p_CellParams?.mSectionId, objectData)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<GBFormFieldRadio>?, adapter: GBBaseRecyclerAdapter<*>?, p_CellParam: CommonListCellBaseUIParameters?, spanIndex: Int, orientation: Int) {
    }

    override fun getUIParameters(mSectionId: String?): CommonListCellBaseUIParameters {
        var params = CommonListCellBaseUIParameters()
        params.mSectionId = mSectionId
        return params
    }
}
