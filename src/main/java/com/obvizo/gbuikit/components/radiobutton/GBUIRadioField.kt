/*
 * Inflates a layout holding a RadioGroup and fills it with one RadioButton per string in
 * radioButtonList. The current viewStyle creates and styles each button. Assigning radioButtonList
 * rebuilds the buttons, and assigning viewStyle runs that style's init(). A button's text is the
 * only handle used to select it or to read the selection back.
 */
package com.obvizo.gbuikit.components.radiobutton

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.core.view.children
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.radiobutton.styles.GBUIRadioFieldPlainStyle
import com.obvizo.gbuikit.components.radiobutton.styles.GBUIRadioFieldStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle

/**
 * Custom Radio Field with a variable list of radioButtonList
 */
open class GBUIRadioField : RelativeLayout {

    constructor(context: Context?) : super(context) {
        // Each constructor looks up radioGroup before assigning viewStyle. The style reaches
        // view.radioGroup when it builds buttons, and the lateinit property would throw if it were
        // read while unset.
        LayoutInflater.from(getContext()).inflate(R.layout.gb_radio, this, true)
        radioGroup = findViewById(R.id.radio_field_radiogroup) as RadioGroup
        viewStyle = GBUIRadioFieldPlainStyle(this, GBUISelectionBoxStyle())
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.gb_radio, this, true)
        radioGroup = findViewById(R.id.radio_field_radiogroup) as RadioGroup
        viewStyle = GBUIRadioFieldPlainStyle(this, GBUISelectionBoxStyle())
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.gb_radio, this, true)
        radioGroup = findViewById(R.id.radio_field_radiogroup) as RadioGroup
        viewStyle = GBUIRadioFieldPlainStyle(this, GBUISelectionBoxStyle())
    }

    /**
     * The setter calls init() on the new style straight away. Assigning null skips init() and
     * leaves the existing buttons in place.
     */
    var viewStyle: GBUIRadioFieldStyle? = null
        set (fieldStyle) {
            field = fieldStyle
            fieldStyle?.init()
        }

    /**
     * Only assigning a new list rebuilds the buttons. Adding to the list in place changes nothing
     * on screen until generateRadioButtons() is called.
     */
    var radioButtonList: ArrayList<String> = arrayListOf()
        set (value) {
            field = value
            generateRadioButtons()
        }

    lateinit var radioGroup: RadioGroup
        private set

    /**
     * Fill this view with RadioButton (cf. template)
     */
    fun generateRadioButtons() {
        // Removing the old buttons also drops the current selection. With a null viewStyle the
        // group stays empty.
        this.radioGroup.removeAllViews()

        for (buttonName in radioButtonList) {
            viewStyle?.buildRadioButton(context, buttonName)
        }
    }

    /**
     * select specific radioButtonName
     */
    fun selectRadioButton(text: String) {
        // Each button whose text equals the argument is checked in turn, so with duplicate labels
        // the last match ends up selected. No match leaves the selection as it was.
        for (radioButton in this.radioGroup.children) {
            if (radioButton is RadioButton && radioButton.text == text) {
                this.radioGroup.check(radioButton.id)
            }
        }
    }

    /**
     * return selected Option if it exists
     */
    fun getSelectedRadioText(): String {
        val id: Int = this.radioGroup.checkedRadioButtonId
        // -1 is RadioGroup's value for no checked button, and in that case an empty string is
        // returned.
        if (id != -1) {
            val radioButton: RadioButton = findViewById(id)
            return radioButton.text.toString()
        }

        return ""

    }
}
