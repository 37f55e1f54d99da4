/*
 * Feeds a horizontal, single-row recycler list of map cells that can scroll as a looping carousel.
 * addListData wraps each GBMaps in a MapSliderListCellIndicator, hands the wrappers to the base
 * adapter, then decides whether the carousel is on. getItemCount reports a multiplied count, and
 * onBindViewHolder and getItemViewType fold every position back onto a real item with modulo.
 * selectIndicator writes one selected id into every cell indicator and redraws all rows.
 */
package com.obvizo.v2.core.maps.list.mapslider.adapter

import android.content.Context
import android.widget.LinearLayout.HORIZONTAL

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.mapslider.indicator.MapSliderListCellIndicator

class MapSliderListAdapter(context: Context, sectionId: String) :
    GBBaseRecyclerAdapter<GBMaps>(context, sectionId) {
    /**
     * Starts true and is changed only by addListData.
     */
    var carouselEnabled = true
        private set

    public override fun addListData(
        listData: List<GBMaps>?,
        replaceData: Boolean
    ) {
        val indicators: MutableList<GBRecyclerViewIndicator<*, *, *>> = ArrayList()
        listData?.let {
            for (maps in it) {
                indicators.add(
                    MapSliderListCellIndicator(maps)
                )
            }
        }
        // The carousel decision reads the base adapter's indicator list after this call rather
        // than the new list alone.
        addGBListIndicators(indicators, replaceData)

        // If there is less than 3 item -> disable carousel
        carouselEnabled = gbListRecycleViewIndicatores.size > 2
    }

    val carrouselItemsCount: Int
        get() = (if (carouselEnabled) {
            // With 4 items this gives 4000 positions, and position 2001 binds item 2001 % 4 = 1.
            gbItemsCount * 1000
        } else {
            gbItemsCount
        })

    fun selectIndicator(position: Int) {
        // position must be a real index below gbItemsCount, not a carousel position, and that
        // indicator's data must be a GBItem.
        val selectedId = ((gbListRecycleViewIndicatores[position] as GBRecyclerViewIndicator<*, *, *>).objectData as GBItem).id

        // Every indicator must be a MapSliderListCellIndicator, or the cast throws.
        for (viewIndicator in gbListRecycleViewIndicatores) {
            (viewIndicator as MapSliderListCellIndicator).selectedItemId = selectedId
        }

        // A full refresh makes every bound cell run refreshCell again and redraw its selection
        // shadow.
        notifyDataSetChanged()
    }
    
    override fun getItemCount(): Int {
        // With no items, the modulo in onBindViewHolder would divide by zero, so reporting 0 keeps
        // binding from running.
        return if (gbItemsCount > 0) {
            carrouselItemsCount
        } else {
            0
        }
    }

    public override fun onBindViewHolder(
        holder: GBRecyclerViewHolder<*>,
        position: Int
    ) {
        super.onBindViewHolder(holder, position % gbItemsCount)
    }

    public override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position % gbItemsCount)
    }

    public override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    public override fun getGBColumnsCount(): Int {
        return 1
    }

    public override fun getAdapterConfigs(): GBBaseAdapterConfigs {
        return GBBaseAdapterConfigs.Builder()
            .setLayoutManagerOrientation(HORIZONTAL)
            .build()
    }
}
