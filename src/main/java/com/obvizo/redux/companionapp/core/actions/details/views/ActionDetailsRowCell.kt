/*
 * Provides one row of the action details screen, with a title, an extra-info line, a JSON viewer
 * and a plain content text view, all inflated from one layout. Each constructor inflates and looks
 * up the four children. A caller then styles the row once through initUI and fills it in through
 * the accessors. UIParams carries the colour settings that initUI reads.
 */
package com.obvizo.redux.companionapp.core.actions.details.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.views.JsonViewer

class ActionDetailsRowCell : LinearLayout {

    /**
     * Kotlin runs this property initializer after the super call and before any secondary
     * constructor body, so ID already holds the layout id when inflate uses it.
     */
    val ID = R.layout.action_details_row_cell
    private val mActionTitleView: TextView
    private val mActionExtraInfoView: TextView
    private val mActionJsonView: JsonViewer
    private val mActionContentView: TextView

    constructor(context: Context) : super(context) {
        // With a non-null root, the two-argument inflate attaches the layout's children to this
        // LinearLayout.
        LayoutInflater.from(context).inflate(ID, this)
        mActionTitleView = findViewById(R.id.action_details_row_title)
        mActionExtraInfoView = findViewById(R.id.action_details_row_extra_info)
        mActionJsonView = findViewById(R.id.action_detail_json_viewer)
        mActionContentView = findViewById(R.id.action_details_content)
    }

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        LayoutInflater.from(context).inflate(ID, this)
        mActionTitleView = findViewById(R.id.action_details_row_title)
        mActionExtraInfoView = findViewById(R.id.action_details_row_extra_info)
        mActionJsonView = findViewById(R.id.action_detail_json_viewer)
        mActionContentView = findViewById(R.id.action_details_content)
    }

    constructor(context: Context, attributes: AttributeSet?, defStyle: Int) : super(context, attributes, defStyle) {
        LayoutInflater.from(context).inflate(ID, this)
        mActionTitleView = findViewById(R.id.action_details_row_title)
        mActionExtraInfoView = findViewById(R.id.action_details_row_extra_info)
        mActionJsonView = findViewById(R.id.action_detail_json_viewer)
        mActionContentView = findViewById(R.id.action_details_content)
    }

    /**
     * Colours the title from a fixed app colour resource and the extra-info text from the caller's
     * params, then lets the JSON viewer run its own initUI. The content text view keeps its layout
     * styling.
     */
    fun initUI(uiParams: UIParams) {
        mActionTitleView.setTextColor(context.resources.getColor(R.color.companion_list_text_color))
        mActionExtraInfoView.setTextColor(uiParams.textColor)
        mActionJsonView.initUI()
    }

    val titleTextView: TextView get() {
        return mActionTitleView
    }

    val extraInfosTextView: TextView get() {
        return mActionExtraInfoView
    }

    val jsonViewer: JsonViewer get() {
        return mActionJsonView;
    }

    val contentTextView: TextView get() {
        return mActionContentView
    }

    /**
     * The defaults are a white background and black text, and initUI reads only textColor from
     * these params.
     */
    data class UIParams(
        private val backgroundColor: Int = Color.WHITE,
        val textColor: Int = Color.BLACK
    ) : BaseUIParameters()
}
