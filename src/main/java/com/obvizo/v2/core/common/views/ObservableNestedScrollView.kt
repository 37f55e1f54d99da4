/*
 * Forwards every vertical scroll change of this NestedScrollView to each registered
 * OnScrollChangedCallback, passing the previous offset and the new one, after the superclass has
 * handled the change.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

import com.obvizo.v2.core.common.views.ObservableWebView.OnScrollChangedCallback

class ObservableNestedScrollView : NestedScrollView {

    protected var mOnScrollChangedCallbackList: MutableList<OnScrollChangedCallback?> = ArrayList()


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (mOnScrollChangedCallbackList.isNotEmpty()) {
            // A negative new offset, as in overscroll, is clamped to 0; the old offset is passed
            // as it is.
            val y = if (t < 0) 0 else t
            for (cb in mOnScrollChangedCallbackList) {
                cb?.onScroll(oldt, y)
            }
        }
    }

    /**
     * Callbacks are never removed here, and adding one twice makes it fire twice.
     */
    fun addOnScrollChangedCallback(cb: OnScrollChangedCallback) {
        mOnScrollChangedCallbackList.add(cb)
    }

}
