/*
 * Base class for styles bound to one view, applied by calling init once a subclass implements both
 * hooks.
 */
package com.obvizo.gbuikit.styles

import android.view.View
import com.obvizo.gbuikit.states.GBUIStateTransitionMap

abstract class GBUIBaseStyle<out T : View>(protected val view: T) {
    fun init(){
        // Layout is set up before styling, so initStyle can rely on it.
        initLayout()
        initStyle()
    }

    abstract fun initLayout()
    abstract fun initStyle()

    open fun getTransitions(): GBUIStateTransitionMap<@UnsafeVariance T> = GBUIStateTransitionMap()
}
