/*
 * Recycler adapter that wraps each GBMaps item in a split-style cell indicator and shows the cells
 * in a single-column linear list.
 */
package com.obvizo.v2.core.maps.list.adapters

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.indicators.MapsListSplitCellIndicator

class MapsListSplitRecyclerAdapter(context: Context, sectionId: String) : GBBaseRecyclerAdapter<GBMaps>(context, sectionId) {

    override fun addListData(listData: MutableList<GBMaps>?, isFinalData: Boolean) {
        // The new list is presized to the input; a null listData gives null, which is passed on as
        // is. The second argument is true whatever isFinalData says.
        val dataToAdd = listData?.mapTo(java.util.ArrayList<GBRecyclerViewIndicator<*, *, *>>(listData.size)) { MapsListSplitCellIndicator(it) }
        addGBListIndicators(dataToAdd, true)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
