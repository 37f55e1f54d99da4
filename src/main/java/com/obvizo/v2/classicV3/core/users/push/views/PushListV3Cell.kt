/*
 * Shows one push row with a date, a title and a separator. The layout is inflated at construction,
 * but mPushDate and mPushTitle are lateinit and bound only in initUI, so initUI must run before
 * either is read. PushListV3CellUIParameters carries the section id, two fonts and the separator
 * color that initUI applies.
 */
package com.obvizo.v2.classicV3.core.users.push.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings

class PushListV3Cell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GBLinearLayout(context, attrs, defStyleAttr) {

    val LAYOUT_ID = R.layout.push_list_v3_cell

    lateinit var mPushDate: GBTextView

    lateinit var mPushTitle: GBTextView

    init {
        // Attaching to this view makes the layout's children findable by findViewById in initUI.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
    }

    fun initUI(uiParams: PushListV3CellUIParameters) {

        mPushDate = findViewById(R.id.tv_push_cell_date)
        mPushTitle = findViewById(R.id.tv_push_cell_title)

        // Text direction comes from the section's setting, looked up by the section id in the
        // parameters.
        setIsRtl(Settings.getGbsettingsSectionsIsrtl(uiParams.sectionId))

        //UI
        mPushDate.setGBSettingsFont(uiParams.textFont)
        mPushTitle.setGBSettingsFont(uiParams.titleFont)

        val separator = findViewById<GBSeparator>(R.id.view_separator)
        separator.setColor(uiParams.separatorColor)
    }


    data class PushListV3CellUIParameters(val sectionId: String?, val textFont: GBSettingsFont, val titleFont: GBSettingsFont, val separatorColor: Int) : BaseUIParameters()

}
