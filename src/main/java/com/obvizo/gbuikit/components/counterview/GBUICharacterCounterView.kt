/*
 * Shows a "count / max" label for a text input using one GBUITextView child. Assigning charCount
 * or maxChar rewrites the label from both values. The label stays empty until one of them is set.
 * The remaining methods pass styling and visibility straight to the child.
 */
package com.obvizo.gbuikit.components.counterview

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont

/**
 *
 * This class allows to display a counter for a text input.
 * It will display the number of characters of a text and the total number authorized .
 *
 */
class GBUICharacterCounterView : GBUISingleChildView {

    private val textView: GBUITextView
    /**
     * Negative values are ignored without error, and the label is then left unchanged. The default
     * means the limit is effectively unbounded until a value is set.
     */
    var maxChar = Int.MAX_VALUE
        set(value) {
            if (value >= 0) {
                field = value
                // The label always uses the current charCount. For example, charCount 12 and
                // maxChar 50 give "12 / 50".
                textView.text = "$charCount / $value"
            }
        }
    private var isCounterEnabled = true

    var charCount = 0
        set(value) {
            // A negative count is dropped, so the label keeps its previous value.
            if (value >= 0) {
                field = value
                textView.text = "$value / $maxChar"
            }
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
            context, attrs, defStyle
    ) {
        // The child gets the same attrs and defStyle as the container, so XML text attributes set
        // on the counter also style the label.
        textView = GBUITextView(context, attrs, defStyle)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so 12f is passed
        // through as is.
        textView.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 12f, resources.displayMetrics))
        textView.setMaxLines(1)
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setTextColor(ContextCompat.getColor(context, R.color.inactive_edit_text))
        this.addView(textView)
    }

    /**
     * Set if the counter will be displayed or not
     * @param displayCounter : true if the counter is displayed.
     */
    fun setCounterEnabled(displayCounter: Boolean) {
        isCounterEnabled = displayCounter
        // GONE removes the label from layout entirely, instead of leaving an empty gap.
        textView.visibility = if (displayCounter) VISIBLE else GONE
    }

    fun setTypeface(typeface: Typeface) {
        textView.setTypeface(typeface)
    }

    fun setTextColor(color: GBUIColor) {
        textView.setTextColor(color.toInt())
    }

    fun setFont(font: GBUIFont) {
        textView.setFont(font)
    }
}
