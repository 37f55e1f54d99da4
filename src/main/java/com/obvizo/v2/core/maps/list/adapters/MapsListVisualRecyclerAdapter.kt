/*
 * Recycler adapter that wraps each GBMaps item in a visual cell indicator and shows the cells as a
 * single-column linear list.
 */
package com.obvizo.v2.core.maps.list.adapters

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.indicators.MapListVisualCellIndicator

class MapsListVisualRecyclerAdapter(context: Context, sectionId: String) : GBBaseRecyclerAdapter<GBMaps>(context, sectionId) {


    override fun addListData(listData: MutableList<GBMaps>?, isFinalData: Boolean) {
        // Created before the null check, so a null listData still sends an empty, non-null list
        // below.
        val dataToAdd = ArrayList<GBRecyclerViewIndicator<*, *, *>>()
        listData?.let { listData ->
            for (mapsItem:GBMaps in listData) {
                dataToAdd.add(MapListVisualCellIndicator(mapsItem))
            }
        }
        // True is passed whatever isFinalData says.
        addGBListIndicators(dataToAdd, true)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
