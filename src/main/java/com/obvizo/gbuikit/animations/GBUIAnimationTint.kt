/*
 * Animates a TextView's text colour from one colour to another over the given duration, 200 ms by
 * default. The colours are interpolated as packed ARGB ints. A view that is not a TextView, or a
 * reference that is already cleared, is left untouched.
 */
package com.obvizo.gbuikit.animations

import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import com.obvizo.gbuikit.styles.GBUIColor
import java.lang.ref.WeakReference

open class GBUIAnimationTint(
        private val startColor: GBUIColor,
        private val endColor: GBUIColor,
        duration: Int
) : GBUIBaseAnimation(duration) {
    constructor(startColor: GBUIColor, endColor: GBUIColor)
            : this(startColor, endColor, 200)

    override fun play(target: WeakReference<View>) {
        val view = target.get()
        if (view is TextView) {
            // ArgbEvaluator blends alpha, red, green and blue separately, so the midpoint of
            // opaque red and opaque blue is an opaque purple, not the numeric midpoint of the two
            // ints.
            val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(),
                    startColor.toInt(), endColor.toInt())
            colorAnimation.duration = duration.toLong()
            colorAnimation.addUpdateListener(object: AnimatorListenerAdapter(), ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animator: ValueAnimator?) {
                    // The animated value is a boxed Int, so its string form parses back to the
                    // same colour int.
                    view.setTextColor(Integer.parseInt(animator?.animatedValue.toString()))
                }
            })

            colorAnimation.start()
        }
    }
}
