/*
 * Builds the header of an action's details screen by inflating a fixed layout into this
 * RelativeLayout and looking up its store-title text view and its payload row cell. Each
 * constructor does the same inflate-then-lookup work, so the two views are ready as soon as
 * construction ends. Callers fill them in through the read-only accessors.
 */
package com.obvizo.redux.companionapp.core.actions.details.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.obvizo.redux.R

class ActionDetailsInfoView : RelativeLayout {

    private val mStoreTitleView: TextView
    private val mPayloadCell: ActionDetailsRowCell

    constructor(context: Context) : super(context) {
        // Passing true attaches the inflated children to this view, which is why the findViewById
        // calls that follow can find them.
        LayoutInflater.from(context).inflate(R.layout.companion_action_details_infos_view, this, true)
        mStoreTitleView = findViewById(R.id.tv_store_id_title)
        mPayloadCell = findViewById(R.id.action_payload_view)
    }

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        LayoutInflater.from(context).inflate(R.layout.companion_action_details_infos_view, this, true)
        mStoreTitleView = findViewById(R.id.tv_store_id_title)
        mPayloadCell = findViewById(R.id.action_payload_view)
    }

    constructor(context: Context, attributes: AttributeSet?, defStyle: Int) : super(context, attributes, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.companion_action_details_infos_view, this, true)
        mStoreTitleView = findViewById(R.id.tv_store_id_title)
        mPayloadCell = findViewById(R.id.action_payload_view)
    }

    /**
     * Hands out the inflated view so the caller sets the store title text directly.
     */
    val storeTitleView: TextView get() {
        return mStoreTitleView
    }

    val payloadCell: ActionDetailsRowCell get() {
        return mPayloadCell
    }
}
