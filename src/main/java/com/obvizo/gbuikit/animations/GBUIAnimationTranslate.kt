/*
 * Moves a view to fixed translation offsets on both axes at once, starting from whatever
 * translation the view has now. The single-value constructors use the same offset for X and Y,
 * with 200 ms as the default duration.
 */
package com.obvizo.gbuikit.animations

import android.animation.ObjectAnimator
import android.view.View
import java.lang.ref.WeakReference

open class GBUIAnimationTranslate (
        private val translateX: Float,
        private val translateY: Float, duration: Int
) : GBUIBaseAnimation(duration) {
    constructor(translate: Float, duration: Int) : this(translate, translate, duration)
    constructor(translate: Float) : this(translate, 200)

    override fun play(target: WeakReference<View>) {
        target.get()?.let {
            ObjectAnimator.ofFloat(it, "translationX", translateX)
                    .setDuration(duration.toLong()).start()
            translateY(it).start()
        }
    }

    /**
     * Builds the Y animator without starting it, so a subclass can reuse it or chain it with
     * others.
     */
    protected fun translateY(target: View): ObjectAnimator {
        return ObjectAnimator.ofFloat(target, "translationY", translateY)
                .setDuration(duration.toLong())
    }
}
