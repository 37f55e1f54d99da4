/*
 * Builds a square checkbox background for the login form and the styled terms text.
 * createCheckboxDrawable puts two drawables into a StateListDrawable subclass: a scaled
 * form_checkbox_on bitmap for the checked state and a white rounded rectangle with a 1dp stroke
 * for every other state. The subclass also sets a colour filter as states change, and it reports
 * itself as stateful so that views pass state changes to it.
 */
package com.obvizo.v2.classicV3.core.users.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.SpannableStringBuilder

import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages

object LoginV3Utils {
    fun createCheckboxDrawable(c: Context, onColor: Int, strokeColor: Int, size: Int): StateListDrawable {
        val checkboxDrawable: StateListDrawable = CheckBoxStateDrawable(onColor)

        // Order matters here. The empty state set added next matches any state, and a
        // StateListDrawable uses the first entry that matches, so the checked entry must be added
        // first.
        checkboxDrawable.addState(intArrayOf(android.R.attr.state_checked), createFieldCheckboxOnStateDrawable(c, size))
        checkboxDrawable.addState(IntArray(0), createFieldCheckboxOffStateDrawable(c, strokeColor, size))

        return checkboxDrawable
    }

    private fun createFieldCheckboxOnStateDrawable(context: Context, size: Int): Drawable {
        // The cast requires this resource to be a bitmap drawable; any other drawable type throws
        // ClassCastException.
        val onStateDrawable = context.resources.getDrawable(R.drawable.form_checkbox_on) as BitmapDrawable
        val bitmap = onStateDrawable.bitmap
        val bitmapOrg = Bitmap.createScaledBitmap(bitmap, size, size, true)

        // With no density set, the size-by-size bitmap is drawn at its pixel size and is not
        // rescaled for screen density.
        bitmapOrg.density = Bitmap.DENSITY_NONE

        return BitmapDrawable(context.resources, bitmapOrg)
    }

    private fun createFieldCheckboxOffStateDrawable(context: Context, strokeColor: Int, size: Int): GradientDrawable {
        val gradientDrawable = GradientDrawable()

        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.cornerRadius = UiUtils.convertDpToPixel(2f, context).toFloat()
        gradientDrawable.setStroke(UiUtils.convertDpToPixel(1f, context).toInt(), strokeColor)
        gradientDrawable.setColor(Color.WHITE)
        gradientDrawable.setSize(size, size)

        return gradientDrawable
    }

    fun getLoginSpannableTerms(): SpannableStringBuilder {
        return Utils.getSpannableTerms(Languages.getLoginV3Terms(), Languages.getLoginV3TOS(), Languages.getLoginV3Privacy())
    }

    private class CheckBoxStateDrawable(
        private val mOnColor: Int
    ) :
        StateListDrawable() {

        /**
         * Walks the state set, setting or clearing the mOnColor SRC_ATOP filter, then lets the
         * base class pick the child drawable.
         */
        override fun onStateChange(states: IntArray): Boolean {
            for (state in states) {
                if (state == android.R.attr.state_checked) {
                    super.setColorFilter(
                        mOnColor,
                        PorterDuff.Mode.SRC_ATOP
                    )
                } else {
                    super.clearColorFilter()
                }
            }

            return super.onStateChange(states)
        }

        override fun isStateful(): Boolean {
            return true
        }
    }
}
