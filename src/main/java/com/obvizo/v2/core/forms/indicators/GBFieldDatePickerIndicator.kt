/*
 * Describes a recycler cell holding a GBFieldDatePicker: getViewCell creates it, initCell
 * initialises it from the section id returned by getUIParameters and objectData, then forwards the
 * last-item flag. refreshCell does nothing and views are never reused, so a picked date stays with
 * its item.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldDatePicker

class GBFieldDatePickerIndicator(sectionId: String) : GBFieldCommonIndicator<GBFieldDatePicker>(sectionId) {

	override fun getViewCell(context: Context?, parent: ViewGroup?): GBFieldDatePicker {
		return GBFieldDatePicker(context)
	}

	override fun initCell(holder: GBRecyclerViewHolder<GBFieldDatePicker>?, uiParams: CommonListCellBaseUIParameters?) {
		// The field is initialised first so setIsLastField applies to a built view.
		holder?.view?.initField(uiParams?.mSectionId,objectData)
		holder?.view?.setIsLastField(mIsLastItem)
	}

	override fun refreshCell(holder: GBRecyclerViewHolder<GBFieldDatePicker>?, adapter: GBBaseRecyclerAdapter<*>?, uiParams: CommonListCellBaseUIParameters?, position: Int, dataCount: Int) {

	}

	override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters {
		val params = CommonListCellBaseUIParameters()

		params.mSectionId = sectionId

		return params
	}

	/**
	 * No reuse, so a chosen date is not shown under another item.
	 */
	override fun isViewAllowedReuse(): Boolean {
		return false
	}
}
