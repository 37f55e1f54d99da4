/*
 * A plain View used as a separator line, drawn in one colour by painting its whole background
 * through setColor.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

class GBSeparator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    fun setColor(color: Int) {
        setBackgroundColor(color)
    }

}
