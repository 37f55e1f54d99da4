package com.obvizo.v2.core.common.views

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

/**
 * Indents the first lines of a text, e.g. to leave room for an icon drawn before a title.
 *
 * @param lines the number of lines indented
 * @param margin the indent in pixels
 */
class GBLeadingMaringSpan(private val lines: Int, private val margin: Int) : LeadingMarginSpan.LeadingMarginSpan2 {

    override fun getLeadingMargin(first: Boolean): Int = if (first) margin else 0

    override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
                                   text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout) {
    }

    override fun getLeadingMarginLineCount(): Int = lines
}
