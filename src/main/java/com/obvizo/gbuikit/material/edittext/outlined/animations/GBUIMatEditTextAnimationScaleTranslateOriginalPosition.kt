/*
 * Reverses the raise-and-shrink label animation by playing the base translation while a separate
 * animator grows the text size from the scaled hint size back to the view's own text size. Targets
 * that are gone or are not text views are skipped.
 */
package com.obvizo.gbuikit.material.edittext.outlined.animations

import android.animation.ValueAnimator
import android.view.View
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIAnimationTranslate
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.utils.GBUiUtils
import java.lang.ref.WeakReference

class GBUIMatEditTextAnimationScaleTranslateOriginalPosition : GBUIAnimationTranslate(1f) {

    override fun play(target: WeakReference<View>) {

        (target.get() as? GBUITextView)?.apply {

            //Translate
            translateY(this).start()

            //Scale
            val scaleAnimator = ValueAnimator.ofFloat(GBUiUtils.convertPxToSp(this.context, this.resources.getDimensionPixelSize(R.dimen.gb_matedittext_scaled_hint_textsize)), viewTextSize).apply {
                // Uses the translation's duration so that both animations finish together.
                duration = this@GBUIMatEditTextAnimationScaleTranslateOriginalPosition.duration.toLong()
                addUpdateListener { valueAnimator ->

                    animTextSize(valueAnimator.animatedValue as Float)
                }
            }
            scaleAnimator.start()

        }
    }
}
