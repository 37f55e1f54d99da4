/*
 * Compound view that places a GBUIBaseEditText between a left and a right GBUIIndicator, all
 * inflated from one layout. Text, hint, required flag and font are passed to the inner base edit
 * text, and a null text or hint is stored as an empty string. Each indicator shows either an icon
 * or text. Once an indicator is in TEXT mode, icon calls on it do nothing, while text calls always
 * make it visible. Otherwise the icon calls set visibility from the icon, unless
 * disableIndicatorsAutoVisibilitySet is true.
 */
package com.obvizo.gbuikit.components.edittext

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.indicator.GBUIIndicator
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon

open class GBUIEditText : RelativeLayout {

    private lateinit var mViewBaseEditText : GBUIBaseEditText
    private lateinit var mViewLeftIndicator : GBUIIndicator
    private lateinit var mViewRightIndicator : GBUIIndicator
    /**
     * When true, setLeftIcon and setRightIcon leave indicator visibility to the caller.
     */
    var disableIndicatorsAutoVisibilitySet = false

    private val LAYOUT_ID = R.layout.gb_edittext

    var text : String?
        get() {
            // Never returns null, although the type allows it; an empty field gives "".
            return mViewBaseEditText.text
        }
        set(text) {
            // Assigning null clears the field.
            mViewBaseEditText.text = text ?: ""
        }

    var hint : String?
        get() {
            return mViewBaseEditText.hint
        }
        set(text) {
            mViewBaseEditText.hint = text ?: ""
        }

    val hintView : GBUITextView
        get() {
            return mViewBaseEditText.hintView
        }

    val editText : EditText
        get() {
            return mViewBaseEditText.editText
        }

    val baseEditText : GBUIBaseEditText
        get() {
            return mViewBaseEditText
        }

    val simpleEditText : GBUISimpleEditText
        get() {
            return mViewBaseEditText.simpleEditText
        }

    val leftIndicator : GBUIIndicator
        get() {
            return mViewLeftIndicator
        }

    val rightIndicator : GBUIIndicator
        get() {
            return mViewRightIndicator
        }


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflate from XML
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        // Get views references
        mViewBaseEditText = findViewById(R.id.viewBaseEditText)
        mViewLeftIndicator = findViewById(R.id.viewLeftIndicator)
        mViewRightIndicator = findViewById(R.id.viewRightIndicator)
    }

    fun setIsRequired (required : Boolean) {
        mViewBaseEditText.setRequired(required)
    }

    fun setFont (font: GBUIFont) {
        mViewBaseEditText.setFont(font)
    }

    fun setLeftIcon(icon : GBUIIcon?) {
        // An indicator already in TEXT mode keeps its text; neither the icon nor the visibility
        // changes.
        if (leftIndicator.currentIndicatorType == GBUIIndicator.IndicatorType.TEXT) return

        if (!disableIndicatorsAutoVisibilitySet) {
            // A null icon, or one whose image is not valid, hides the indicator with GONE so it
            // takes no space.
            leftIndicator.visibility = if (icon != null && icon.image.isValid()) View.VISIBLE else View.GONE
        }

        // A null icon leaves the previous icon in place; only the visibility may change.
        icon?.let {
            leftIndicator.setIcon(icon)
        }
    }

    fun setRightIcon(icon : GBUIIcon?) {
        // Same rules as setLeftIcon, applied to the right indicator.
        if (rightIndicator.currentIndicatorType == GBUIIndicator.IndicatorType.TEXT) return

        if (!disableIndicatorsAutoVisibilitySet) {
            rightIndicator.visibility = if (icon != null && icon.image.isValid()) View.VISIBLE else View.GONE
        }

        icon?.let {
            rightIndicator.setIcon(icon)
        }
    }

    fun setLeftText(text : String) {
        leftIndicator.setText(text)
        // Shown regardless of disableIndicatorsAutoVisibilitySet.
        leftIndicator.visibility = View.VISIBLE
    }

    fun setRightText(text : String) {
        rightIndicator.setText(text)
        // Shown regardless of disableIndicatorsAutoVisibilitySet.
        rightIndicator.visibility = View.VISIBLE
    }
}
