package com.obvizo.v2.core.common.views.dragview

import android.view.View

object DragLayoutUtils {

    /**
     * Where a scrollable view stands, for the drags a VerticalDragLayout allows: ON_TOP when it is
     * scrolled to its top (or cannot scroll), ON_BOTTOM at its bottom, NO_SCROLL in between.
     */
    fun getScrollState(view: View): VerticalDragLayout.ViewScrollState {
        return when {
            !view.canScrollVertically(-1) -> VerticalDragLayout.ViewScrollState.ON_TOP
            !view.canScrollVertically(1) -> VerticalDragLayout.ViewScrollState.ON_BOTTOM
            else -> VerticalDragLayout.ViewScrollState.NO_SCROLL
        }
    }
}
