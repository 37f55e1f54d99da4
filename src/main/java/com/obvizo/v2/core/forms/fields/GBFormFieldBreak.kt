/*
 * Shows only a title and an optional subtitle, styled with the section's title-break fonts from
 * Settings; initField must run before it shows any configured text. It stores the colors of the
 * fonts it applies in titleTextColor and helperTextColor, so host fields such as GBFormCheckbox
 * can restore them after tinting the texts. updateTitleFont and updateHelperFont replace the font
 * and the stored color together. As a field it always reports itself filled and regex-valid, and
 * it returns an empty data string.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import com.obvizo.blockislandx.R
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings

/**
 * GBFormFieldBreak.kt
 * <p/>
 * A title / subtitle only field
 *
 */
open class GBFormFieldBreak : GBFieldCommon {
    /**
     * Publicly readable so host fields can change the text, visibility and color; it is assigned
     * in every constructor, so it needs no lateinit.
     */
    var titleTextView: GBTextView
        private set
    var helperTextView: GBTextView
        private set

    @LayoutRes
    private val ID = R.layout.gbui_field_break
    private lateinit var fieldBreakContainer: GBLinearLayout

    /**
     * Both start as white and are overwritten by initField or the update methods; they hold the
     * configured color, not necessarily the color the text shows now.
     */
    var titleTextColor : Int = Color.WHITE
    var helperTextColor : Int = Color.WHITE

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(ID, this, true)
        fieldBreakContainer = findViewById<View>(R.id.field_break_layout) as GBLinearLayout
        titleTextView = findViewById<View>(R.id.field_break_title) as GBTextView
        helperTextView = findViewById<View>(R.id.field_break_subtitle) as GBTextView
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(ID, this, true)
        fieldBreakContainer = findViewById<View>(R.id.field_break_layout) as GBLinearLayout
        titleTextView = findViewById<View>(R.id.field_break_title) as GBTextView
        helperTextView = findViewById<View>(R.id.field_break_subtitle) as GBTextView
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater.from(getContext()).inflate(ID, this, true)
        fieldBreakContainer = findViewById<View>(R.id.field_break_layout) as GBLinearLayout
        titleTextView = findViewById<View>(R.id.field_break_title) as GBTextView
        helperTextView = findViewById<View>(R.id.field_break_subtitle) as GBTextView
    }

    override fun initField(sectionId: String?, fieldId: String?) {
        super.initField(sectionId, fieldId)
        fieldBreakContainer.setIsRtl(mIsRtl)

        setPadding(0, UiUtils.convertDpToPixel(40f, context), 0, UiUtils.convertDpToPixel(24f))

        // Format the title text
        val titleFont = Settings.getGbsettingsSectionstitleBreaktitleFont(sectionId)
        titleTextColor = titleFont.color
        titleTextView.setGBSettingsFont(titleFont)

        // Format the subtitle text
        val helperFont = Settings.getGbsettingsSectionstitleBreakhelperFont(sectionId)
        helperTextColor = helperFont.color
        helperTextView.setGBSettingsFont(helperFont)

        // Get and set the titleBreakField title
        val title = Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId)
        // A missing title or subtitle hides its view; an existing value sets the text without
        // touching visibility, so the view keeps the visibility from the layout.
        if (Utils.isStringValid(title)) {
            titleTextView.text = title
        } else {
            titleTextView.visibility = GONE
        }

        // Get subtitle if any
        val subtitle = Settings.getGbsettingsSectionsFieldsSubtitle(sectionId, fieldId)
        if (Utils.isStringValid(subtitle)) {
            helperTextView.text = subtitle
        } else {
            helperTextView.visibility = GONE
        }
    }

    /**
     * Host fields call this after initField to swap in their own font, since a later initField
     * call would overwrite it with the title-break font.
     */
    fun updateTitleFont(font: GBSettingsFont) {
        titleTextColor = font.color
        titleTextView.setGBSettingsFont(font)
    }

    fun updateHelperFont(font: GBSettingsFont) {
        helperTextColor = font.color
        helperTextView.setGBSettingsFont(font)
    }

    override fun manageLastField() {
        // do nothing here
    }

    /**
     * A break carries no answer, so it adds no data, and the checks below always pass.
     */
    override fun getFieldData(): String {
        return ""
    }

    override fun isFieldFilled(): Boolean {
        return true
    }

    override fun animateFieldError() {
        // do nothing here
    }

    override fun cleanField() {
        // do nothing here
    }

    override fun isRegexOK(): Boolean {
        return true
    }
}
