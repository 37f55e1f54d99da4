/*
 * A FrameLayout whose layout direction can be forced from code: setIsRtl sets layoutDirection to
 * right-to-left or left-to-right and raises the isRtlInitialize flag, which setRtlInitialize can
 * also set directly.
 */
package com.obvizo.v2.core.common.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class GBFrameLayout : FrameLayout {

    private var isRtlInitialize : Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setRtlInitialize(isRtlInitialize: Boolean) {
        this.isRtlInitialize = isRtlInitialize
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * An explicit direction replaces one inherited from the parent, and children left on the
     * inherit default resolve to this value.
     */
    fun setIsRtl(isRtl : Boolean) {
        isRtlInitialize = true
        if(isRtl){
            layoutDirection = LAYOUT_DIRECTION_RTL
        }
        else{
            layoutDirection = LAYOUT_DIRECTION_LTR
        }
    }
}
