/*
 * Binds store management data to one recycler list cell type. getViewCell builds a
 * StoreListViewCell, and refreshCell writes the store id from objectData into that cell's title.
 * getUIParameters ignores its key and returns a fresh default BaseUIParameters on each call, and
 * initCell does no setup, so all visible row content comes from refreshCell.
 */
package com.obvizo.redux.companionapp.core.stores.list.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.core.stores.list.views.StoreListViewCell

class StoreListIndicator(management : BaseStoreManagement<*,*>)
    : GBRecyclerViewIndicator<StoreListViewCell, BaseStoreManagement<*, *>, BaseUIParameters>(management) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): StoreListViewCell {
        return StoreListViewCell(context)
    }

    override fun getUIParameters(key: String?): BaseUIParameters {
        return BaseUIParameters()
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<StoreListViewCell>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: BaseUIParameters, position: Int, height: Int) {
        // holder!! throws NullPointerException if the adapter passes a null holder; position,
        // height and parameters are not read here.
        holder!!.view.titleView.text = objectData.getStoreId()
    }

    override fun initCell(holder: GBRecyclerViewHolder<StoreListViewCell>?, parameters: BaseUIParameters?) {
    }
}
