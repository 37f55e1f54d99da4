/*
 * Feeds action-log entries into a GB recycler list. Each entity becomes an ActionListIndicator,
 * and the wrapped items go to the base adapter as one batch. The adapter fixes the list to a
 * single-column linear layout.
 */
package com.obvizo.redux.companionapp.core.actions.list.adapters

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.redux.companionapp.core.actions.list.indicators.ActionListIndicator
import com.obvizo.redux.companionapp.models.GlobalActionEntity

class ActionListAdapter(context: Context?, configs: GBBaseAdapterConfigs, id: String) :
    GBBaseRecyclerAdapter<GlobalActionEntity>(context, configs, id) {

    /**
     * If list is null, the forEach is skipped and an empty batch is still passed on. Null elements
     * are wrapped as they are.
     */
    override fun addListData(list: List<GlobalActionEntity?>?, render: Boolean) {
        val itemsList = ArrayList<GBRecyclerViewIndicator<*, *, *>>().apply {
            list?.forEach { action ->
                this.add(ActionListIndicator(action))
            }
        }

        addGBListIndicators(itemsList, true)
    }

    /**
     * A linear layout manager together with a column count of 1 gives a plain vertical list.
     */
    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType? {
        return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
