/*
 * A suspend function object, run with a coroutine scope, that animates the menu's items into their
 * resting position. It looks at the top margin of the first adapter item to decide whether the
 * push-down step is needed. It then uses the menu's menuItemsViewIterator, pauses, and restores a
 * zero margin to each item under a short AutoTransition.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.obvizo.v2.core.common.utils.ui.px
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenClassicLinkIndicator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Pushes the menu items down (unless already done), then slides them back up after a short delay
internal class FloatingTabBarFullscreenRootMenuViewSlideUpMenuItemsClosure(
        private val menuView: FloatingTabBarFullscreenRootMenuView
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        var isAlreadyAdjusted = false
        // Position 0 must yield a FloatingTabBarFullscreenClassicLinkIndicator; otherwise the cast
        // throws.
        val firstItem = (menuView.mGBRecyclerAdapter.getGBRecycleViewIndicator(0) as FloatingTabBarFullscreenClassicLinkIndicator).viewCell
        if (firstItem != null) {
            val topMargin = (firstItem.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            // A 20 dp margin is what onHiddingMenu leaves behind, so a menu that is reopened after
            // hiding skips the push-down; only the first item is checked.
            if (topMargin == 20.px)   isAlreadyAdjusted = true
        }

        if(!isAlreadyAdjusted)
        menuView.menuItemsViewIterator {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = 20.px
            it.layoutParams = layoutParams
        }

        // The 50 ms pause lets the pushed-down margins be applied before the transition starts
        // from them.
        delay(50)
        menuView.menuItemsViewIterator { view ->
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            // A delayed transition is begun for each item before its margin returns to 0, which
            // animates the item up over 50 ms.
            TransitionManager.beginDelayedTransition(menuView.gbRecyclerView,AutoTransition().setDuration(50))
            layoutParams.topMargin = 0.px
            view.layoutParams = layoutParams
        }

    }
}
