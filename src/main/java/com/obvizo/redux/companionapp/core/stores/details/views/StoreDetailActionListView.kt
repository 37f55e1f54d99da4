/*
 * A compound view that inflates a fixed layout into itself and exposes its title TextView and
 * GBRecyclerView, so a caller can set the heading and attach an adapter. Every constructor runs
 * the same inflate-then-lookup steps, so both children are set before any getter is read.
 */
package com.obvizo.redux.companionapp.core.stores.details.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.R

class StoreDetailActionListView : RelativeLayout {

    private var mTitleView: TextView
    private var mRecyclerView: GBRecyclerView

    constructor(context: Context?) : super(context) {
        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, which is why findViewById on this view finds them right after.
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_action_list_view, this, true)
        mTitleView = findViewById(R.id.tv_action_list_title)
        mRecyclerView = findViewById(R.id.action_list_recyclerview)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_action_list_view, this, true)
        mTitleView = findViewById(R.id.tv_action_list_title)
        mRecyclerView = findViewById(R.id.action_list_recyclerview)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_action_list_view, this, true)
        mTitleView = findViewById(R.id.tv_action_list_title)
        mRecyclerView = findViewById(R.id.action_list_recyclerview)
    }

    val titleView: TextView get() {
        return mTitleView
    }

    val recyclerView: GBRecyclerView get() {
        return mRecyclerView
    }

}
