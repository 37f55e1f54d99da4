/*
 * Polls the menu's recycler adapter until the indicator at position 0 has a view cell, then runs
 * the menu item slide-up closure on the main thread. It is a suspend function type taking a
 * CoroutineScope, so it can serve as a coroutine body. The shared AtomicReference both keeps the
 * loop alive and stops it once cleared.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenClassicLinkIndicator
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FloatingTabBarFullscreenRootMenuViewDoShowAnimationClosure(private val shouldAnimate: AtomicReference<Boolean?>, private val view: FloatingTabBarFullscreenRootMenuView) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Loop until the static cell (Menu) is initialized (checked at each loop)
        while(shouldAnimate.get() == true) {
            val gbRecycleViewIndicator = view.mGBRecyclerAdapter.getGBRecycleViewIndicator(0)
            // Throws ClassCastException if position 0 holds any other indicator type.
            val menuIndicator = gbRecycleViewIndicator as FloatingTabBarFullscreenClassicLinkIndicator
            if (menuIndicator.viewCell != null) {
                // Cleared before switching threads so this pass is the last and the slide-up runs
                // once per invocation.
                shouldAnimate.set(false)
                withContext(Dispatchers.Main, FloatingTabBarFullscreenRootMenuViewSlideUpMenuItemsClosure(view)) // run on the Main thread
            }
        }
    }
}
