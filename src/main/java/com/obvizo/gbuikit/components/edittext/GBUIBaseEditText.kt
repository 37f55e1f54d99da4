/*
 * Compound view that inflates a layout holding a hint text view and an edit text, exposes both,
 * and passes text and hint through to them. The hint can carry a trailing asterisk that marks the
 * field as required. isRequired stores the flag and isRequiredSuffixDisplayed records whether the
 * asterisk is on screen; the hint setter and setRequired keep the two in step.
 */
package com.obvizo.gbuikit.components.edittext

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIFont

open class GBUIBaseEditText : RelativeLayout {
    private lateinit var mViewHint : GBUITextView
    private lateinit var mViewEditText : GBUISimpleEditText

    private val LAYOUT_ID = R.layout.gb_base_edittext
    /**
     * True while the displayed hint ends with the added asterisk.
     */
    private var isRequiredSuffixDisplayed = false
    private var isRequired = false

    var text : String
        get() {
            return mViewEditText.text.toString()
        }
        set(text) {
            mViewEditText.setText(text)
        }

    var hint : String
        get() {
            // Returns the displayed hint, including any required asterisk.
            return mViewHint.text.toString()
        }
        set(hint) {
            // Adds the required marker when the field is required, so a new hint keeps its
            // asterisk.
            isRequiredSuffixDisplayed = isRequired
            mViewHint.text = if (isRequired) "$hint*" else hint
        }

    val hintView : GBUITextView
        get() {
            return mViewHint
        }

    val editText : EditText
        get() {
            return mViewEditText
        }

    val simpleEditText : GBUISimpleEditText
        get() {
            return mViewEditText
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // inflate from XML
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        // Get views references
        mViewHint = findViewById(R.id.viewHint)
        mViewEditText = findViewById(R.id.viewEditText)
    }

    fun setRequired(isRequired: Boolean) {
        // With an empty hint no asterisk is added or removed, but isRequired is still stored, so a
        // later hint setter adds the asterisk.
        if (hint.isNotEmpty()) {
            if (this.isRequired && !isRequired && isRequiredSuffixDisplayed) {
                // Removes every asterisk in the hint, not only the added one, so "A*b*" becomes
                // "Ab".
                mViewHint.text = hint.replace("*", "")
                isRequiredSuffixDisplayed = false
            } else if (!this.isRequired && isRequired && !isRequiredSuffixDisplayed) {
                // The getter has no asterisk here, because isRequiredSuffixDisplayed was false.
                mViewHint.text = "${hint}*"
                isRequiredSuffixDisplayed = true
            }
        }
        this.isRequired = isRequired
    }

    fun setFont (font: GBUIFont) {
        mViewEditText.typeface = font.typeface
        // font.color is converted to an Int color value.
        mViewEditText.setTextColor(font.color.toInt())
        // font.size is treated as sp.
        mViewEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
    }
}
