package com.obvizo.v2.classicV3.core.users.push.adapter

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.classicV3.core.users.push.indicator.PushListV3Indicator
import com.obvizo.v2.core.data.models.GBPush

/**
 * Push history list: one PushListV3Indicator per push, in a single column.
 */
class PushListV3Adapter(context: Context, configs: GBBaseAdapterConfigs, sectionId: String) :
    GBBaseRecyclerAdapter<GBPush>(context, configs, sectionId) {

    /**
     * The given list replaces the shown one: the fragment always passes all the pushs it holds.
     */
    override fun addListData(pushs: List<GBPush>?, clear: Boolean) {
        val indicators = ArrayList<GBRecyclerViewIndicator<*, *, *>>()
        pushs?.forEach { push ->
            indicators.add(PushListV3Indicator(push))
        }
        addGBListIndicators(indicators, clear)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
