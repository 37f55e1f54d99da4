/*
 * A text view that records its own layout box, its text size in sp and the pixel bounds of its
 * text, and can paint that text with a gradient. onSizeChanged measures the text, and
 * getTextPaddingX combines those bounds with the stored gravity or text alignment into horizontal
 * offsets, so the gradient from setGradient spans only the text. The shader is built only on a
 * size change. setFont applies typeface, size and a plain or state-based color.
 * setMaxLinesAvailable lowers maxLines to what fits the measured height on the first draw.
 */
package com.obvizo.gbuikit.components.textview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.appcompat.widget.AppCompatTextView

import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils

open class GBUITextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Position and size are captured in onLayout, where left and top are relative to the parent.
     */
    var viewX = 0
        private set

    var viewY = 0
        private set

    var viewWidth = 0
        private set

    var viewHeight = 0
        private set

    /**
     * Current text size in sp, kept in step by init and setTextSize; a unit other than px or sp
     * leaves it unchanged.
     */
    var viewTextSize = 0f

    var mTextHeight = 0

    var mTextWidth = 0

    var mGravity = 0

    var mGradient: GBUIGradient? = null

    init {
        // textSize is in pixels here, so it is converted to sp, and its fraction is dropped by
        // toInt first.
        viewTextSize = GBUiUtils.convertPxToSp(context, textSize.toInt())
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        viewWidth = width
        viewHeight = height
        viewX = left
        viewY = top
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bounds come from calculateTextSize, which measures the whole text as one run with the
        // current paint.
        calculateTextSize().run {
            mTextWidth = width()
            mTextHeight = height()
        }

        mGradient?.let {

            val startX = getTextPaddingX(true)
            // The end is measured back from the right edge. For example, with width 200 and
            // centered text 80 wide, the padding is 60 on each side, so the gradient runs from x
            // 60 to x 140.
            val endX = w - getTextPaddingX(false)

            paint.shader = it.getLinearGradientForCoordinates(startX.toFloat(), 0f, endX.toFloat(), h.toFloat())
        }
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        when (unit) {
            TypedValue.COMPLEX_UNIT_PX -> {
                viewTextSize = GBUiUtils.convertPxToSp(context, size.toInt())
            }

            TypedValue.COMPLEX_UNIT_SP -> {
                viewTextSize = size
            }
        }
    }

    override fun setGravity(gravity: Int) {
        super.setGravity(gravity)
        mGravity = gravity
    }

    fun animTextSize(size: Float) {
        // Calls the parent directly and skips the override, so viewTextSize keeps its previous
        // value while animating.
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    // -----------------------------------------------------------------------------------------------------------------
    // region Style Methods
    // -----------------------------------------------------------------------------------------------------------------
    fun setFont(font: GBUIFont) {
        typeface = font.typeface
        // Goes through the override, so viewTextSize becomes font.size.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)

        // A zero selectedColor means there is no selected color, so one color is used in every
        // state.
        if (font.selectedColor != 0) {
            // State lists match the first entry that fits, so the checked and selected rows
            // come before the enabled one.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),  // checked
                intArrayOf(android.R.attr.state_selected), // selected
                intArrayOf(android.R.attr.state_enabled),  // enabled
                intArrayOf(-android.R.attr.state_enabled), // disabled
                intArrayOf(-android.R.attr.state_checked) // unchecked
            )

            val colors = intArrayOf(
                font.selectedColor,
                font.selectedColor,
                font.color.toInt(),
                font.color.toInt(),
                font.color.toInt()
            )

            setTextColor(ColorStateList(states, colors))
        } else {
            setTextColor(font.color.toInt())
        }
    }

    fun setGradient(gradient: GBUIGradient) {
        mGradient = gradient
    }

    fun getTextPaddingX(isStart: Boolean): Int {
        // With WRAP_CONTENT the view hugs the text, so no offset is needed.
        return if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            // mGravity is compared for equality, so combined gravity flags fall through to the
            // start-aligned branch.
            if (mGravity == Gravity.CENTER || mGravity == Gravity.CENTER_HORIZONTAL || textAlignment == TEXT_ALIGNMENT_CENTER) {
                (measuredWidth / 2) - (mTextWidth / 2)
            } else if (mGravity == Gravity.RIGHT || TEXT_ALIGNMENT_VIEW_END == textAlignment || textAlignment == TEXT_ALIGNMENT_TEXT_END) {
                // For right-aligned text the space sits before the text and none after, for
                // example 200 - 80 = 120 before and 0 after.
                if (isStart) {
                    measuredWidth - mTextWidth
                } else {
                    0
                }
            } else {
                // For start-aligned text the space after the text is measuredWidth minus the text
                // width, with none before.
                if (!isStart) {
                    measuredWidth - mTextWidth
                } else {
                    0
                }
            }
        } else {
            0
        }
    }

    fun setTextWithMaxAvailableLines(text: CharSequence?) {
        setText(text)
        // Null or invalid text keeps the current maxLines and adds no listener.
        if (text != null && Utils.isStringValid(text.toString())) {
            setMaxLinesAvailable()
        }
    }

    fun setTextWithMaxAvailableLines(text: String?) {
        setText(text)
        if (Utils.isStringValid(text)) {
            setMaxLinesAvailable()
        }
    }

    fun setMaxLinesAvailable() {
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (measuredHeight > 0) {
                    // For example, with height 100 and lineHeight 30, five lines need 150, so the
                    // limit becomes 100 / 30 = 3. A height below one line still allows one line,
                    // and maxLines is only ever lowered.
                    if (lineHeight * layout.lineCount > measuredHeight) {
                        var numberOfLines: Int = measuredHeight / lineHeight
                        if (numberOfLines == 0) numberOfLines = 1

                        if (maxLines > numberOfLines) {
                            maxLines = numberOfLines
                        }
                    }

                    // The listener is removed only once a height exists, so an unmeasured view
                    // keeps checking on later frames.
                    viewTreeObserver.removeOnPreDrawListener(this)
                }
                // Once measured, returning false skips this frame so the new maxLines is used on the next draw.
                return measuredHeight <= 0
            }
        })
    }
    // endregion

    fun calculateTextSize(): Rect {
        val bounds = Rect()
        paint.getTextBounds(text.toString(), 0, text.length, bounds)
        return bounds
    }
}
