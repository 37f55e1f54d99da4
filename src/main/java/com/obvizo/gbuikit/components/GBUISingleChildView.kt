/*
 * Frame layout that accepts at most one child, throws on any second add, and keeps a reference to
 * the accepted child in view.
 */
package com.obvizo.gbuikit.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Class representing a ViewGroup that can only contain one child Element.
 */
abstract class GBUISingleChildView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    /**
     * Set only on a successful add, and not cleared here when the child is removed.
     */
    var view: View? = null

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (childCount < 1) {
            view = child
        } else {
            throw IllegalStateException("Only one child view is allowed")
        }
        super.addView(child, index, params)
    }
}
