/*
 * Describes a recycler cell holding a GBFormFieldBreak, the title and helper block also used
 * inside other fields. initCell only initialises it from the section id and objectData; unlike the
 * input indicators it never passes the last-item flag. refreshCell does nothing and views are not
 * reused.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFormFieldBreak

class GBFieldBreakIndicator(sectionId: String) : GBFieldCommonIndicator<GBFormFieldBreak>(sectionId) {

	override fun getViewCell(context: Context?, parent: ViewGroup?): GBFormFieldBreak {
		return GBFormFieldBreak(context)
	}

	override fun initCell(holder: GBRecyclerViewHolder<GBFormFieldBreak>?, uiParams: CommonListCellBaseUIParameters?) {
		// The last-item flag is not forwarded here, since a break takes no input.
		holder?.view?.initField(uiParams?.mSectionId,objectData)
	}

	override fun refreshCell(holder: GBRecyclerViewHolder<GBFormFieldBreak>?, adapter: GBBaseRecyclerAdapter<*>?, uiParams: CommonListCellBaseUIParameters?, position: Int, dataCount: Int) {
	}

	override fun getUIParameters(sectionId: String?): CommonListCellBaseUIParameters {
		val params = CommonListCellBaseUIParameters()

		params.mSectionId = sectionId

		return params
	}

	/**
	 * Each break keeps its own view, matching the other form indicators.
	 */
	override fun isViewAllowedReuse(): Boolean {
		return false
	}
}
