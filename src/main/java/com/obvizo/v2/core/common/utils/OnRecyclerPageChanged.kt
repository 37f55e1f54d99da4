/*
 * Turns horizontal RecyclerView scrolling into page-change callbacks. It treats the scroll offset
 * divided by the visible extent as a page index.
 */
package com.obvizo.v2.core.common.utils

import androidx.recyclerview.widget.RecyclerView

/**
 * Recycle view Scroll Listener
 */
class OnRecyclerPageChanged(
    private var listener: ((position: Int) -> Unit)?
) : RecyclerView.OnScrollListener() {

    /**
     * Starts at -1 so that the first exact landing, even on page 0, counts as a change.
     */
    private var currentPosition = -1

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Example: with an extent of 1080 and an offset of 2160 the result is 2.0, which is page
        // 2; an offset of 2000 gives about 1.85, which is mid-scroll.
        val offset =
            recyclerView.computeHorizontalScrollOffset().toFloat() / recyclerView.computeHorizontalScrollExtent()
        val position = offset.toInt()

        // Notify only when the scroll lands exactly on a new page
        if (currentPosition != position  && offset - position == 0.0f) {
            currentPosition = position
            listener?.invoke(position)
        }
    }

    companion object {
        private const val TAG = "OnRecyclerPageChanged"
    }

}
