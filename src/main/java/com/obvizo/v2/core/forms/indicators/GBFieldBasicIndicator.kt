/*
 * Describes a recycler cell holding a GBFieldBasic: getViewCell creates it, initCell initialises
 * it from the section id in the UI parameters and objectData, then forwards whether it is the last
 * item. refreshCell is empty and views are never reused, so typed input stays tied to one item.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldBasic

class GBFieldBasicIndicator(sectionId: String) : GBFieldCommonIndicator<GBFieldBasic>(sectionId) {

	override fun getViewCell(context: Context?, parent: ViewGroup?): GBFieldBasic {
		return GBFieldBasic(context)
	}

	override fun initCell(holder: GBRecyclerViewHolder<GBFieldBasic>?, uiParams: CommonListCellBaseUIParameters?) {
		holder?.view?.initField(uiParams?.mSectionId,objectData)
		// mIsLastItem comes from setIsLastItem and must be set before binding to take effect.
		holder?.view?.setIsLastField(mIsLastItem)
	}

	override fun refreshCell(holder: GBRecyclerViewHolder<GBFieldBasic>?, adapter: GBBaseRecyclerAdapter<*>?, uiParams: CommonListCellBaseUIParameters?, position: Int, dataCount: Int) {
	}

	override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters {
		val params = CommonListCellBaseUIParameters()

		params.mSectionId = sectionId

		return params
	}

	/**
	 * No reuse, so each basic field keeps the text the user typed.
	 */
	override fun isViewAllowedReuse(): Boolean {
		return false
	}
}
