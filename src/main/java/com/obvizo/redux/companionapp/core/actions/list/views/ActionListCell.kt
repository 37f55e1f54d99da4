/*
 * Inflates the action list cell layout into itself, keeps references to its title, store,
 * timestamp, request, payload text and JSON viewer children, and exposes each one through a
 * read-only property. The indicator first calls initUI once per cell to set text colours, then
 * fills the views with one action's data through the properties. UIParams carries two colours and
 * compares by value.
 */
package com.obvizo.redux.companionapp.core.actions.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.views.JsonViewer

/**
 * @class ActionListCell
 *
 * View associated with an [ActionListIndicator]
 *
 */
class ActionListCell : RelativeLayout {

    private var mActionCellContainer: RelativeLayout

    private var mActionTitleView: TextView
    private var mStoreTitleView: TextView
    private var mActionTimestampView: TextView
    private var mRequestTypeView: TextView
    private var mRequestUrlView: TextView
    private var mPayloadTextView: TextView
    private var mPayloadJsonViewer: JsonViewer

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Every constructor runs this block after its super call, so each cell inflates and binds its
     * children exactly once; if the layout lacks an id, the cast of null to a non-null type
     * throws.
     */
    init {
        // Passing this as root attaches the inflated children directly to this cell, which is why
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.action_list_cell, this)
        mActionCellContainer = findViewById(R.id.view_action_cell_container) as RelativeLayout
        mActionTitleView = findViewById(R.id.view_action_title) as TextView
        mStoreTitleView = findViewById(R.id.view_store_title) as TextView
        mActionTimestampView = findViewById(R.id.view_action_timestamp) as TextView
        mRequestTypeView = findViewById(R.id.view_store_request_type) as TextView
        mRequestUrlView = findViewById(R.id.view_store_request_url) as TextView
        mPayloadTextView = findViewById(R.id.action_payload_text) as TextView
        mPayloadJsonViewer = findViewById(R.id.action_payload_json_viewer) as JsonViewer
    }

    /**
     * Method to initialize the view UI with the parameters defined in [UIParams]
     *
     * @param uiParams The UIParameters defined
     */
    fun initUI(uiParams: UIParams) {
        // The four title and request views share one fixed resource colour; the payload text view
        // is not coloured here.
        val color = context!!.resources.getColor(R.color.companion_list_text_color)
        mActionTitleView.setTextColor(color)
        mStoreTitleView.setTextColor(color)
        // Only the timestamp takes its colour from the parameters, which is black by default.
        mActionTimestampView.setTextColor(uiParams.textColor)
        mRequestTypeView.setTextColor(color)
        mRequestUrlView.setTextColor(color)
        mPayloadJsonViewer.initUI()
    }

    val actionCellContainer: RelativeLayout
        get() = mActionCellContainer

    val actionTitleView: TextView
        get() = mActionTitleView

    val storeTitleView: TextView
        get() = mStoreTitleView

    val actionTimestampView: TextView
        get() = mActionTimestampView

    val requestTypeView: TextView
        get() = mRequestTypeView

    val requestUrlView: TextView
        get() = mRequestUrlView

    val payloadTextView: TextView
        get() = mPayloadTextView

    val jsonViewer: JsonViewer
        get() = mPayloadJsonViewer

    /**
     * Class for setting [ActionListIndicator] UI Parameters
     *
     * @param backgroundColor Background color of the cell
     * @param textColor Color of the cell timestamp
     */
    class UIParams(private val backgroundColor: Int = Color.WHITE, val textColor: Int = Color.BLACK) :
        BaseUIParameters() {

        /**
         * Combines both colours with the usual 31 multiplier; with the defaults, white (-1) and
         * black (-16777216) give 31 * -1 + -16777216 = -16777247.
         */
        override fun hashCode(): Int {
            var result = backgroundColor
            result = 31 * result + textColor
            return result
        }

        /**
         * Two parameter objects are equal only when both colours match, so two default instances
         * compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || other !is UIParams) return false

            if (backgroundColor != other.backgroundColor) return false
            if (textColor != other.textColor) return false

            return true
        }

        override fun toString(): String {
            return "UIParams(backgroundColor=" + backgroundColor + ", textColor=" + textColor + ")"
        }
    }
}
