/*
 * Describes a recycler cell holding a GBFieldDropdown: getViewCell creates it, initCell
 * initialises it from the section id carried in the UI parameters and objectData, then forwards
 * the last-item flag. refreshCell is empty and views are not reused, so each dropdown keeps its
 * own selection.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldDropdown

class GBFieldDropdownIndicator(sectionId: String) : GBFieldCommonIndicator<GBFieldDropdown>(sectionId) {

	override fun getViewCell(context: Context?, parent: ViewGroup?): GBFieldDropdown {
		return GBFieldDropdown(context)
	}

	override fun initCell(holder: GBRecyclerViewHolder<GBFieldDropdown>?, uiParams: CommonListCellBaseUIParameters?) {
		holder?.view?.initField(uiParams?.mSectionId,objectData)
		// mIsLastItem must be set through setIsLastItem before binding, or the field is treated as
		// not last.
		holder?.view?.setIsLastField(mIsLastItem)
	}

	override fun refreshCell(holder: GBRecyclerViewHolder<GBFieldDropdown>?, adapter: GBBaseRecyclerAdapter<*>?, uiParams: CommonListCellBaseUIParameters?, position: Int, dataCount: Int) {

	}

	override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters {
		val params = CommonListCellBaseUIParameters()

		params.mSectionId = sectionId

		return params
	}

	/**
	 * Refusing reuse keeps a dropdown's selection from showing under another item.
	 */
	override fun isViewAllowedReuse(): Boolean {
		return false
	}
}
