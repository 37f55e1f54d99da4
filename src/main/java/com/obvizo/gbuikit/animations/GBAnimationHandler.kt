/*
 * Collects animations in a list and starts each one, in the order added, against one weakly held
 * view. After play the list is emptied unless keep is true, so a kept list can be played again.
 */
package com.obvizo.gbuikit.animations

import android.view.View
import java.lang.ref.WeakReference

class GBAnimationHandler(
        target: WeakReference<View>
) {
    private val animQueue = mutableListOf<GBUIBaseAnimation>()
    private val target: WeakReference<View>

    constructor(target: View) : this(WeakReference(target))

    init {
        this.target = target
    }

    fun addAnimation(animation: GBUIBaseAnimation) {
        animQueue.add(animation)
    }

    @JvmOverloads fun play(keep: Boolean = false) {
        animQueue.forEach { animation ->
            animation.play(target)
        }

        if (!keep) {
            animQueue.clear()
        }
    }
}
