/*
 * A form field view that shows a titled group of radio buttons, configured per section from
 * Settings. initField styles the view, fills or hides the title and helper text, then builds the
 * choice list, optionally shuffled, and selects the configured default. Validation only checks
 * that a button is checked. animateFieldError turns the title break red-styled with the error
 * colour, bounces it and sets isError, and the group's change listener undoes that on the next
 * selection. cleanField restores the default or clears the group, and getFieldData turns the
 * chosen text into a JSON key/value fragment.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible

import com.obvizo.blockislandx.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.radiobutton.GBRadioField
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox
import com.obvizo.v2.data.Settings

import java.util.ArrayList

class GBFormFieldRadio : GBFieldCommon {

    /**
     * Layout inflated by every constructor; the two lateinit children below exist only after that
     * inflation.
     */
    private val ID = R.layout.form_radio_field

    private lateinit var radioTitleBreak: GBFormFieldBreak
    private lateinit var radioField: GBRadioField
    private var choicesArray: ArrayList<String>? = null
    /**
     * Index into choicesArray of the preselected option, -1 for none; kept in step with the
     * shuffled order so cleanField can reuse it.
     */
    private var defaultChoice = -1
    private var errorColor: GBUIColor? = null
    /**
     * True from animateFieldError until the next selection change, which restores the normal
     * colours once.
     */
    private var isError = false


    constructor(context: Context) : super(context) {
        // Inflating with this as the attached parent must come before findViewById, or the
        // lateinit fields would fail to bind.
        LayoutInflater.from(context).inflate(ID, this, true)
        radioTitleBreak = findViewById(R.id.form_radio_field_title_break)
        radioField = findViewById(R.id.form_radio_field)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(ID, this, true)
        radioTitleBreak = findViewById(R.id.form_radio_field_title_break)
        radioField = findViewById(R.id.form_radio_field)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this, true)
        radioTitleBreak = findViewById(R.id.form_radio_field_title_break)
        radioField = findViewById(R.id.form_radio_field)
    }

    override fun initField(sectionId: String?, objectId: String?) {
        super.initField(sectionId, objectId)

        setPadding(0, 0, 0, UiUtils.convertDpToPixel(30f))

        // Styling is read from the section's checkbox settings; errorColor is cached here because
        // animateFieldError needs it later.
        val settings = GBSettingsSelectionBox(Settings.getGbsettingsSectionsCheckbox(sectionId))
        errorColor = GBUIColor(settings.errorColor)
        radioField.setGBSettingsField(settings, mIsRtl)

        radioTitleBreak.initField(sectionId, objectId)
        radioTitleBreak.updateTitleFont(settings.headerTitleFont)
        radioTitleBreak.updateHelperFont(settings.headerHelperFont)
        radioTitleBreak.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f, context))

        val fieldTitle = Settings.getGbsettingsSectionsFieldsTitle(sectionId, objectId, mIsRequired)
        // A hidden title also matters for errors: changeTitleBreakColors only recolours visible
        // text views.
        if (Utils.isStringValid(fieldTitle)){
            radioTitleBreak.titleTextView.isVisible = true
            radioTitleBreak.titleTextView.text = fieldTitle
        } else {
            radioTitleBreak.titleTextView.isVisible = false
        }

        if (Utils.isStringValid(mInstructions)) {
            radioTitleBreak.helperTextView.isVisible = true
            radioTitleBreak.helperTextView.text = mInstructions
        } else {
            radioTitleBreak.helperTextView.isVisible = false
        }

        // Runs last so the listener it installs can rely on radioTitleBreak already holding its
        // configured colours.
        manageRadioButtons(sectionId)
    }

    private fun manageRadioButtons(sectionId: String?) {
        val choices = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldId)
        defaultChoice = Settings.getGbsettingsSectionsFieldsDefaultchoice(sectionId, fieldId)

        // A fresh list per call, so shuffling reorders only this copy.
        choicesArray = ArrayList()
        for (choice in choices) {
            choicesArray?.add(choice)
        }

        // Shuffling happens before the default is applied, so defaultChoice is moved to where the
        // configured default option lands in the shuffled order.
        if (Settings.getGbsettingsSectionsFieldsRandomchoices(sectionId,fieldId)) {
            // Example: choices [A, B, C] with default 1 gives "B"; after a shuffle to [C, A, B]
            // defaultChoice becomes 2. getOrNull yields null for -1, leaving the index unchanged.
            val defaultText = choicesArray?.getOrNull(defaultChoice)
            choicesArray?.shuffle()
            if (defaultText != null) {
                defaultChoice = choicesArray?.indexOf(defaultText) ?: -1
            }
        }

        // The list is set before selecting, since selection is by the choice's text.
        choicesArray?.let { addResult ->
            radioField.radioButtonList = addResult
            if (defaultChoice != -1) {
                radioField.selectRadioButton(addResult[defaultChoice])
            }
        }

        radioField.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            /* If we were in error state then we disabled the mark once the user
            field is filled again */
            if (isError) {
                isError = false
                changeTitleBreakColors(radioTitleBreak.titleTextColor, radioTitleBreak.helperTextColor)
            }
        }
    }

    override fun manageLastField() {
        // Nothing to do here
    }

    override fun isRegexOK(): Boolean {
        return true
    }

    override fun isFieldFilled(): Boolean {
        // RadioGroup reports -1 when nothing is checked.
        return (radioField.radioGroup.checkedRadioButtonId != -1)
    }

    override fun animateFieldError() {
        // Before initField errorColor is null, so no text is recoloured but the bounce still
        // plays.
        changeTitleBreakColors(errorColor?.toInt(), errorColor?.toInt())
        playErrorAnimation()
        isError = true
    }

    private fun playErrorAnimation() {
        // Mirrors the bounce direction for right-to-left layouts; amplitude 5dp over 300ms.
        val rtlCorrectionFactor = if (mIsRtl) -1f else 1f
        GBUIViewAnimator.init(radioTitleBreak)
                .bounce(GBUiUtils.convertDpToPixel(5, context) * rtlCorrectionFactor, 0f)
                .duration(300)
                .build()
                .play()
    }

    /**
     * Null colours and hidden text views are skipped, so partial styling is allowed.
     */
    private fun changeTitleBreakColors(titleColor: Int?, helperColor:Int?){
        if (radioTitleBreak.titleTextView.isVisible && titleColor != null){
            radioTitleBreak.titleTextView.setTextColor(titleColor)
        }
        if (radioTitleBreak.helperTextView.isVisible && helperColor != null){
            radioTitleBreak.helperTextView.setTextColor(helperColor)
        }
    }

    override fun cleanField() {
        // defaultChoice already points into the shuffled order, so the same option as at init is
        // reselected.
        if (defaultChoice != -1 && choicesArray != null) {
            radioField.selectRadioButton(choicesArray!![defaultChoice])
        } else {
            radioField.radioGroup.clearCheck()
        }
    }

    override fun getFieldData(): String {
        val radioResult = radioField.getSelectedRadioText()
        // Nothing selected yields an empty string instead of a JSON fragment.
        return if (Utils.isStringValid(radioResult)) {
            radioResult.formatToJson()
        } else {
            ""
        }
    }

    /**
     * Example: mId "size" with selection Large gives "size":"Large"; only the value passes through
     * cleanQuotes.
     */
    private fun String.formatToJson(): String {
        return "\"$mId\":\"${cleanQuotes(this)}\""
    }


}
