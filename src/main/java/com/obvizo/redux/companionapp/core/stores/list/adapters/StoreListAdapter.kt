/*
 * Adapter that turns store managements into rows of a one-column vertical list by wrapping each
 * one in a StoreListIndicator.
 */
package com.obvizo.redux.companionapp.core.stores.list.adapters

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.core.stores.list.indicators.StoreListIndicator

class StoreListAdapter(context: Context?,
                       configs: GBBaseAdapterConfigs?,
                       cellResName: String?
) : GBBaseRecyclerAdapter<BaseStoreManagement<*, *>>(context, configs, cellResName) {

    override fun addListData(data: MutableList<BaseStoreManagement<*, *>>?, notify: Boolean) {
        // Each store becomes one indicator, kept in the given order. Null data yields an empty
        // list, which is still passed on.
        val newIndicatorList = ArrayList<GBRecyclerViewIndicator<*, *, *>>()
        data?.forEach { storeManagement ->
            newIndicatorList.add(StoreListIndicator(storeManagement))
        }
        addGBListIndicators(newIndicatorList, true)
    }

    /**
     * Together with the single column below, this lays the rows out as a plain list.
     */
    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType? {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }

}
