/*
 * Describes a recycler cell holding a GBFormCheckbox: getViewCell creates it and initCell
 * initialises it from the section id in the UI parameters and objectData. Like the break indicator
 * it does not forward the last-item flag. refreshCell is empty and reuse is refused, so checked
 * state stays with one view.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFormCheckbox

class GBFieldCheckboxIndicator(sectionId: String) : GBFieldCommonIndicator<GBFormCheckbox>(sectionId) {

	override fun getViewCell(context: Context?, parent: ViewGroup?): GBFormCheckbox {
		return GBFormCheckbox(context)
	}

	override fun initCell(holder: GBRecyclerViewHolder<GBFormCheckbox>?, uiParams: CommonListCellBaseUIParameters?) {
		// Only initialisation happens here; mIsLastItem is ignored for checkboxes.
		holder?.view?.initField(uiParams?.mSectionId,objectData)
	}

	override fun refreshCell(holder: GBRecyclerViewHolder<GBFormCheckbox>?, adapter: GBBaseRecyclerAdapter<*>?, uiParams: CommonListCellBaseUIParameters?, position: Int, dataCount: Int) {
	}

	override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters {
		val params = CommonListCellBaseUIParameters()

		params.mSectionId = sectionId

		return params
	}

	/**
	 * Refusing reuse keeps checked boxes from moving to another item's view.
	 */
	override fun isViewAllowedReuse(): Boolean {
		return false
	}
}
