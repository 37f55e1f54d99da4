/*
 * Shows a group of checkboxes as a form field, with a title and helper break view above the group;
 * initField must run before use because it loads the styling, title, helper and choices from
 * Settings. manageCheckboxItems fills the group, preselects the default choices and installs a
 * check listener. On a validation error, animateFieldError tints the break's visible texts with
 * the section error color and bounces the break. The listener restores the stored colors when a
 * box is next checked. getFieldData serializes the selected items as a JSON key and array pair.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import androidx.annotation.LayoutRes
import com.obvizo.blockislandx.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.checkbox.GBCheckboxField
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox
import com.obvizo.v2.data.Settings
import java.util.Collections

/**
 * This form field manages the checkbox form field & uses the GBUIKit UI Component.
 */
open class GBFormCheckbox : GBFieldCommon {

    /**
     * Every constructor inflates this layout into the view and then casts its break, checkbox
     * field and container children, so all three ids must exist with those types.
     */
    @LayoutRes
    private val ID = R.layout.checkbox_field_form
    private lateinit var checkboxFieldContainer: GBLinearLayout
    private lateinit var checkboxField: GBCheckboxField
    private lateinit var checkboxFieldBreak: GBFormFieldBreak

    /**
     * Set from the section's selection-box settings in initField; while it is null,
     * animateFieldError still bounces the break but changes no color.
     */
    private var errorColor : GBUIColor? = null
    /**
     * Set by animateFieldError and cleared by the check listener, so the title and helper colors
     * are restored only once per error.
     */
    private var isError = false

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(ID, this, true)
        checkboxFieldBreak = (findViewById<View>(R.id.form_checkbox_field_break) as GBFormFieldBreak)
        checkboxField = findViewById<View>(R.id.form_checkbox_field) as GBCheckboxField
        checkboxFieldContainer = (findViewById<View>(R.id.form_checkbox_field_container) as GBLinearLayout)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(ID, this, true)
        checkboxFieldBreak = (findViewById<View>(R.id.form_checkbox_field_break) as GBFormFieldBreak)
        checkboxField = findViewById<View>(R.id.form_checkbox_field) as GBCheckboxField
        checkboxFieldContainer = (findViewById<View>(R.id.form_checkbox_field_container) as GBLinearLayout)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater.from(getContext()).inflate(ID, this, true)
        checkboxFieldBreak = (findViewById<View>(R.id.form_checkbox_field_break) as GBFormFieldBreak)
        checkboxField = findViewById<View>(R.id.form_checkbox_field) as GBCheckboxField
        checkboxFieldContainer = (findViewById<View>(R.id.form_checkbox_field_container) as GBLinearLayout)
    }

    override fun initField(sectionId: String?, fieldId: String?) {
        super.initField(sectionId, fieldId)
        setPadding(0, 0, 0, UiUtils.convertDpToPixel(30f))

        // Init containers view orientation ( RTL management )
        checkboxFieldContainer.setIsRtl(mIsRtl)

        // These per-section checkbox settings supply the error color, the checkbox styling and the
        // header fonts used below.
        val selectionBox = GBSettingsSelectionBox(Settings.getGbsettingsSectionsCheckbox(sectionId))

        errorColor = selectionBox.errorColor

        checkboxField.setGBSettingsField(selectionBox, mIsRtl)

        // Init the field break view for title & helpers
        checkboxFieldBreak.initField(sectionId, fieldId)
        // This must follow checkboxFieldBreak.initField, which first applies the title-break fonts
        // and colors; the header fonts then replace them, so the colors restored after an error
        // are the header ones.
        checkboxFieldBreak.updateTitleFont(selectionBox.headerTitleFont)
        checkboxFieldBreak.updateHelperFont(selectionBox.headerHelperFont)

        // Set field break title
        val title = Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId, mIsRequired)
        // The title is read with mIsRequired and overrides both the text and the visibility that
        // the break's own initField set.
        if (Utils.isStringValid(title)) {
            checkboxFieldBreak.titleTextView.visibility = VISIBLE
            checkboxFieldBreak.titleTextView.text = title
        } else {
            checkboxFieldBreak.titleTextView.visibility = GONE
        }

        // Set field helper
        if (Utils.isStringValid(mInstructions)) {
            checkboxFieldBreak.helperTextView.text = mInstructions
            checkboxFieldBreak.helperTextView.visibility = VISIBLE
        } else {
            checkboxFieldBreak.helperTextView.visibility = GONE
        }
        checkboxFieldBreak.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f, context))

        manageCheckboxItems(sectionId)
    }

    override fun manageLastField() {
        //Do nothing
    }

    /**
     * Returns true at the first checked child: with three boxes where only the second is checked,
     * the loop stops after index 1. Every child is cast to CheckBox, and an empty group gives
     * false.
     */
    override fun isFieldFilled(): Boolean {
        var filled = false
        val count: Int = checkboxField.checkBoxGroupView.childCount
        var i = 0
        while (i < count && !filled) {
            filled = (checkboxField.checkBoxGroupView.getChildAt(i) as CheckBox).isChecked
            i++
        }
        return filled
    }

    /**
     * Selections are not pattern-checked, so this always passes and only isFieldFilled decides
     * validity.
     */
    override fun isRegexOK(): Boolean {
        return true
    }

    override fun animateFieldError() {
        changeTitleBreakColors(errorColor?.toInt(), errorColor?.toInt());
        playErrorAnimation()
        isError = true
    }

    /**
     * Play field error animation
     */
    private fun playErrorAnimation() {
        // Set the animation direction based on the mIsRTL
        val direction = if(mIsRtl) -1f else 1f

        // Build the bounce animation
        val builder = GBUIViewAnimator
            .init(checkboxFieldBreak)
            .bounce(direction * GBUiUtils.convertDpToPixel(5, context), 0f)
            .duration(300L);

        // Run animation with builder params
        builder.build().play()
    }

    /**
     * Vary Title & Helper text colors.
     *
     * @param titleColor : Int?
     * @param helperColor : Int?
     */
    private fun changeTitleBreakColors(titleColor: Int?, helperColor: Int?) {
        // Hidden views are left unchanged, and a null color keeps the current color.
        if (checkboxFieldBreak.titleTextView.visibility == VISIBLE) {
            if (titleColor != null) {
                checkboxFieldBreak.titleTextView.setTextColor(titleColor)
            }
        }
        if (checkboxFieldBreak.helperTextView.visibility == VISIBLE) {
            if (helperColor != null) {
                checkboxFieldBreak.helperTextView.setTextColor(helperColor)
            }
        }
    }

    override fun cleanField() {
        if (mIsRequired) { // Only required fields are cleaned
            // Unchecks every CheckBox child, but leaves isError and the title colors as they are.
            val nbChildBox = checkboxField.checkBoxGroupView.childCount
            for (i in 0 until nbChildBox) {
                if (checkboxField.checkBoxGroupView.getChildAt(i) is CheckBox) {
                    (checkboxField.checkBoxGroupView.getChildAt(i) as CheckBox).isChecked = false
                }
            }
        }
    }

    /**
     * Returns a key and array fragment, not a full JSON object. For example, mId 1234 with the
     * items a and b"c selected gives "1234":["a","b\"c"], and no selection gives "1234":[].
     * firstRadio places commas only between items.
     */
    override fun getFieldData(): String {
        var firstRadio = true
        val builder = buildString {
            // Generate the JSON array of selected items. Ex: "1234":["...", "..."]
            append("\"" + mId + "\":[")
            for (item in checkboxField.listItemsSelected) {
                if (!firstRadio) {
                    append(",")
                } else {
                    firstRadio = false
                }
                append(
                    formatToJson(
                        item.replace("\"", "\\\"")
                    )
                )
            }
            append("]")
        }
        return builder
    }

    /**
     * Create JSON representation for an element (simply adds quotes)
     *
     * @param value String
     * @return String
     */
    private fun formatToJson(value: String): String {
        return "\"$value\""
    }

    /**
     * Checkbox items management.
     *
     * @param sectionId String?
     */
    private fun manageCheckboxItems(sectionId: String?) {
        val checkboxChoices = Settings.getGbsettingsSectionsFieldsChoices(sectionId, getFieldId())
        // The default array holds flags parallel to the choices, where "1" at index i preselects
        // choice i.
        val checkboxDefaultChoices = Settings.getGbsettingsSectionsFieldsDefaultchoiceAsArray(sectionId, getFieldId())
        val checkboxChoicesList = arrayListOf<String>()
        for (choice in checkboxChoices) {
            checkboxChoicesList.add(choice)
        }

        // Create default choice.
        val defaultChoices = arrayListOf<String>()
        // Defaults are resolved to their text before the optional shuffle, so the index pairing
        // matches the configured order; for example, choices A,B,C with flags 0,1,1 preselect B
        // and C wherever they land.
        for (i in checkboxDefaultChoices.indices) {
            if (checkboxDefaultChoices[i] == "1") {
                defaultChoices.add(checkboxChoicesList[i])
            }
        }

        // Check if the checkbox items should be random
        if (Settings.getGbsettingsSectionsFieldsRandomchoices(sectionId, getFieldId())) {
            Collections.shuffle(checkboxChoicesList)
        }
        checkboxField.checkBoxItemList = checkboxChoicesList

        // After load the items of the checkbox group, force the selection of default items.
        for (i in defaultChoices.indices) checkboxField.selectItem(defaultChoices[i])

        // Colors are restored only when a box becomes checked while isError is set; unchecking, or
        // checking with no error, changes nothing.
        checkboxField.setCheckChangeListener(object : GBUICheckBoxField.OnCheckedListener {
            override fun onCheckedChanged(checkBox: CheckBox) {
                if (checkBox.isChecked && isError) {
                    isError = false
                    changeTitleBreakColors(
                        checkboxFieldBreak.titleTextColor,
                        checkboxFieldBreak.helperTextColor
                    )
                }
            }
        })
    }
}
