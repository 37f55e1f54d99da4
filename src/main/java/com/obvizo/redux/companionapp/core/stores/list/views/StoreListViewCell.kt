/*
 * Row view for the store list. Each of the three constructors inflates the store cell layout into
 * this RelativeLayout as its children, then looks up the title TextView.
 */
package com.obvizo.redux.companionapp.core.stores.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvizo.redux.R

class StoreListViewCell : RelativeLayout {

    constructor(context: Context?) : super(context) {
        // getContext() reads the context stored by the super constructor, so the nullable
        // parameter is not used directly.
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_list_view_cell, this, true)

        titleView = findViewById(R.id.tv_store_cell_title) as TextView
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_list_view_cell, this, true)

        titleView = findViewById(R.id.tv_store_cell_title) as TextView
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_list_view_cell, this, true)

        titleView = findViewById(R.id.tv_store_cell_title) as TextView
    }

    /**
     * Assigned in every constructor after inflation, so it is set once construction ends; the
     * private setter lets only this class replace it, while callers change its text.
     */
    var titleView : TextView
        private set
}
