/*
 * A compound view for store details that inflates its layout into itself and exposes a title
 * TextView, an info TextView and a JsonViewer for the caller to fill. Every constructor repeats
 * the same inflate-then-lookup steps, so all three children are set before any getter is read.
 */
package com.obvizo.redux.companionapp.core.stores.details.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.obvizo.redux.R
import com.obvizo.redux.companionapp.views.JsonViewer

class StoreDetailsInfoView: RelativeLayout {

    private var mTitleView: TextView
    private var mInfosView: TextView
    private var mJsonViewer: JsonViewer

    constructor(context: Context?) : super(context) {
        // attachToRoot true adds the inflated views under this RelativeLayout, and the three ids
        // looked up next must exist in this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_info_view, this, true)
        mTitleView = findViewById(R.id.tv_store_title)
        mInfosView = findViewById(R.id.tv_store_infos)
        mJsonViewer = findViewById(R.id.store_action_json_viewer)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_info_view, this, true)
        mTitleView = findViewById(R.id.tv_store_title)
        mInfosView = findViewById(R.id.tv_store_infos)
        mJsonViewer = findViewById(R.id.store_action_json_viewer)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_info_view, this, true)
        mTitleView = findViewById(R.id.tv_store_title)
        mInfosView = findViewById(R.id.tv_store_infos)
        mJsonViewer = findViewById(R.id.store_action_json_viewer)
    }

    val titleView: TextView get() {
        return mTitleView
    }

    val infosView: TextView get() {
        return mInfosView
    }

    /**
     * Returns the same instance every time, so callers fill the viewer directly rather than
     * through this view.
     */
    val jsonViewer: JsonViewer get() {
        return mJsonViewer
    }

}
