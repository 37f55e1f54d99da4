/*
 * Turns a mixed list of loaded items into immersive article rows shown one per line in a linear
 * list.
 */
package com.obvizo.v2.core.articles.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.indicators.ArticleListImmersiveIndicator
import com.obvizo.v2.core.data.models.content.GBArticle

class ArticleListImmersiveRecyclerAdapter(context: Context, sectionId: String) : GBBaseRecyclerAdapter<Any?>(context, sectionId) {

    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType = GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    override fun getGBColumnsCount(): Int = 1

    public override fun addListData(listData: List<Any?>, refresh: Boolean) {
        val indicators = ArrayList<GBRecyclerViewIndicator<*, *, *>>()
        // Only GBArticle entries become rows; nulls and other types are dropped, so row positions
        // need not match positions in listData.
        for (o in listData) {
            if (o is GBArticle) indicators.add(
                ArticleListImmersiveIndicator(
                    o
                )
            )
        }
        addGBListIndicators(indicators, refresh)
    }


}
