/*
 * Runnable that calls the menu view's doShowAnimation each time it runs.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

internal class FloatingTabBarFullscreenRootMenuViewStartShowAnimationClosure(private val view: FloatingTabBarFullscreenRootMenuView) : Runnable {
    override fun run() {
        view.doShowAnimation()
    }
}
