/*
 * Base for the form field indicators: it fixes the cell view to a GBFieldCommon subtype, the item
 * data to a String and the parameters to CommonListCellBaseUIParameters, and adds a last-item
 * flag.
 */
package com.obvizo.v2.core.forms.indicators

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldCommon

abstract class GBFieldCommonIndicator<T:GBFieldCommon>(sectionId: String) : GBRecyclerViewIndicator<T, String, CommonListCellBaseUIParameters>(sectionId) {
	
	var mIsLastItem = false
		private set
	/**
	 * Returns this so the flag can be chained when the indicator is built; it must be set before
	 * initCell reads it.
	 */
	fun setIsLastItem(newValue: Boolean): GBFieldCommonIndicator<T> {
		mIsLastItem = newValue
		return this
	}
}
