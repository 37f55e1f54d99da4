/*
 * Describes a recycler cell holding a GBFormFieldAddress: getViewCell builds the view, initCell
 * initialises it with the section id carried by getUIParameters plus objectData, then passes the
 * last-item flag. refreshCell does nothing and reuse is refused, so each address field keeps its
 * own view and entered state.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFormFieldAddress

class GBFieldAddressIndicator(sectionId: String) : GBFieldCommonIndicator<GBFormFieldAddress>(sectionId) {

	override fun getViewCell(context: Context?, parent: ViewGroup?): GBFormFieldAddress {
		return GBFormFieldAddress(context)
	}

	override fun initCell(holder: GBRecyclerViewHolder<GBFormFieldAddress>?, uiParams: CommonListCellBaseUIParameters?) {
		// initField runs before setIsLastField, so the field is built before its last-field
		// handling applies.
		holder?.view?.initField(uiParams?.mSectionId,objectData)
		holder?.view?.setIsLastField(mIsLastItem)
	}

	override fun refreshCell(holder: GBRecyclerViewHolder<GBFormFieldAddress>?, adapter: GBBaseRecyclerAdapter<*>?, uiParams: CommonListCellBaseUIParameters?, position: Int, dataCount: Int) {
	}

	override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters {
		val params = CommonListCellBaseUIParameters()

		params.mSectionId = sectionId

		return params
	}

	/**
	 * Returning false keeps a filled-in field from being rebound to another item.
	 */
	override fun isViewAllowedReuse(): Boolean {
		return false
	}
}
