/*
 * Feeds PlayerSound items into a horizontal, single-column list and wraps each item in a title
 * indicator. Every indicator is handed the same cell-width LiveData.
 */
package com.obvizo.v2.core.common.music.ui.transversal.adapters

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.ui.transversal.indicators.TransversalPlayerSoundTitleIndicator

class TransversalPlayerSoundTitleAdapater(c: Context, tag: String?,private val cellWidthLiveData:LiveData<Int>) :
    GBBaseRecyclerAdapter<PlayerSound>(
        c, GBBaseAdapterConfigs.Builder()
            .setLayoutManagerOrientation(LinearLayoutManager.HORIZONTAL)
            .build(), tag
    ) {

    /**
     * A null list still calls addGBListIndicators, with an empty indicator list and the paginated
     * flag unchanged.
     */
    override fun addListData(listData: MutableList<PlayerSound>?, paginated: Boolean) {
        val listIndicators: MutableList<GBRecyclerViewIndicator<*, *, *>> =
            ArrayList<GBRecyclerViewIndicator<*, *, *>>()
        listData?.forEach {
            // Each indicator reads the shared width value only when its cell is refreshed.
            listIndicators.add(TransversalPlayerSoundTitleIndicator(it, cellWidthLiveData))
        }
        addGBListIndicators(listIndicators, paginated)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    /**
     * One column, to match the linear layout type returned above.
     */
    override fun getGBColumnsCount() = 1
}
