package com.obvizo.v2.core.common.views.textfield

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleInStyle
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleOutStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper

/**
 * View to display a custom textfield
 */
open class GBTextField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GBUITextField(context, attrs, defStyleAttr){

    /**
     * Enum compose of differents input type used in GBTextField
     */
    enum class InputType {
        TEXT,
        NUMBER,
        PASSWORD,
        SEARCH
    }

    private var fieldSpacing = 0
    var inputType = InputType.TEXT
        private set //! Used to set the field type of the GBTextField @see InputType
    var spacingEnabled: Boolean = false
        set(value) {
            field = value
            updateFieldSpacing()
        }

    /**
     * Configure the GBTextField with a [GBSettingsField]
     *
     * @param gbSettingsField GBSettingsField used to configure the look of the component
     * @param menuField if true, use the menu fields configuration, use the regular fields configuration if false
     */
    @JvmOverloads
    fun setGBSettingsField(gbSettingsField: GBSettingsField, menuField : Boolean = false, titleOut: Boolean = false, titleIn: Boolean = false) {
        val fieldStyle: GBUIFieldStyle = GBSettingsHelper.buildGBFieldStyle(gbSettingsField, menuField)

        //Force left to right into field textfield
        layoutDirection = LAYOUT_DIRECTION_LTR

        // titleOut wins over titleIn when both are true; with neither set, the style comes from
        // the settings layout instead.
        if (titleOut) {
            viewStyle = GBUITextFieldTitleOutStyle(this, fieldStyle)
        } else if (titleIn) {
            viewStyle = GBUITextFieldTitleInStyle(this, fieldStyle)
        }else {
            setLayout(gbSettingsField.layout, fieldStyle)
        }

        // Recompute the bottom padding now, since the style chosen above decides which spacing
        // values apply.
        updateFieldSpacing()

        // Each call adds another watcher, so calling this repeatedly stacks listeners that all
        // recompute spacing after every text change.
        helperView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                updateFieldSpacing()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
        })
    }

    /**
     * Configure the GBTextField with specific layout type
     *
     * @param layout GBSettingsFields, layout type can be FIELDS_TITLEIN or FIELDS_TITLEUP
     * @param fieldStyle GBUIFieldStyle style used to configure the look of the component
     */
    fun setLayout(layout: String, fieldStyle: GBUIFieldStyle) {
        // Any other layout value leaves the current viewStyle unchanged.
        when (layout){
            GBSettingsField.FIELDS_TITLEIN -> viewStyle = GBUITextFieldTitleInStyle(this, fieldStyle)
            GBSettingsField.FIELDS_TITLEUP -> viewStyle = GBUITextFieldTitleOutStyle(this, fieldStyle)
        }
    }

    /**
    * used to update field margin and padding when helper or error message is update
    **/
    private fun updateFieldSpacing() {
        // Title-in style uses 10px without helper text and 18px with it; other styles use 4px and
        // 24px (each converted by getPx).
        fieldSpacing =
            if (viewStyle is GBUITextFieldTitleInStyle) {
                if (helperText.isEmpty())
                    getPx(10)
                 else
                    getPx(18)
            }
            else {
                if (helperText.isEmpty())
                    getPx(4)
                else
                    getPx(24)
            }

        applyFieldSpacing()
    }

    // set field padding bottom
    private fun applyFieldSpacing() {
        // When spacing is disabled the bottom padding is forced to 0, while the computed
        // fieldSpacing is kept for when it is enabled again.
        if (spacingEnabled)
            setPadding(paddingLeft, paddingTop, paddingRight, fieldSpacing)
        else setPadding(paddingLeft, paddingTop, paddingRight, 0)
    }


   //region ====================== public methods ======================

    fun setInputType(inputType : InputType, customTask: () -> Unit = GBTextFieldSetInputTypeClosure) {
        this.inputType = inputType
        when (inputType) {
            InputType.NUMBER -> simpleEditText.inputType = android.text.InputType.TYPE_CLASS_NUMBER
            InputType.PASSWORD -> simpleEditText.inputType =
                android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
            InputType.SEARCH -> {
                simpleEditText.inputType = android.text.InputType.TYPE_CLASS_TEXT
                simpleEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
                // Returning false lets the default editor action handling still run after
                // customTask.
                simpleEditText.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) customTask()
                    false
                }
            }
            else -> simpleEditText.inputType = android.text.InputType.TYPE_CLASS_TEXT
        }
    }

    /**
     * used to clear focus from field and hide keyboard
     */
    fun clearEditTextFocus() {
        clearFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    fun clearTextField() {
        this.clearEditTextFocus()
        // Focus and keyboard are dropped before the text is emptied.
        this.setText("")
    }

    //endregion
}
