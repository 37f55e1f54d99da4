/*
 * Wraps a JsonViewLayout from its inflated layout, applying companion colors in initUI and
 * rendering JSON strings fully expanded or collapsed in bindJson.
 */
package com.obvizo.redux.companionapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.dandan.jsonhandleview.library.JsonViewLayout
import com.obvizo.redux.R

class JsonViewer : RelativeLayout {
    /**
     * Found by ID in every constructor after inflating json_viewer into this view.
     */
    private lateinit var mJsonViewer: JsonViewLayout

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.json_viewer, this)
        mJsonViewer = findViewById(R.id.view_json_viewer)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.json_viewer, this)
        mJsonViewer = findViewById(R.id.view_json_viewer)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.json_viewer, this)
        mJsonViewer = findViewById(R.id.view_json_viewer)
    }


    /**
     * Applies the key, string and number colors; boolean values reuse the string color.
     */
    fun initUI() {
        mJsonViewer.setKeyColor(resources.getColor(R.color.companion_json_key_color))
        mJsonViewer.setValueTextColor(resources.getColor(R.color.companion_json_string_color))
        mJsonViewer.setValueBooleanColor(resources.getColor(R.color.companion_json_string_color))
        mJsonViewer.setValueNumberColor(resources.getColor(R.color.companion_json_number_color))
    }

    /**
     * expand defaults to true, so bindJson(json) opens every node; pass false to show them
     * collapsed.
     */
    fun bindJson(json: String, expand: Boolean = true) {
        // Any exception from binding or expanding is caught and dropped, so the call never throws
        // to its caller.
        try {
            mJsonViewer.bindJson(json)
            if (expand) mJsonViewer.expandAll() else mJsonViewer.collapseAll()
        } catch (e: Exception) {
        }
    }
}
