/*
 * Moves a text-view label upward and shrinks its text at the same time, by starting the base
 * class's vertical translation and a separate text-size animator together. Targets that are gone
 * or are not text views are ignored.
 */
package com.obvizo.gbuikit.material.edittext.outlined.animations

import android.animation.ValueAnimator
import android.view.View
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIAnimationTranslate
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.gbuikit.utils.GBUiUtils
import java.lang.ref.WeakReference

class GBUIMatEditTextAnimationScaleTranslate @JvmOverloads constructor(labelDim: GBUIDimension, duration: Int = 200) : GBUIAnimationTranslate(0f, -labelDim.h.toFloat(), duration) {

    override fun play(target: WeakReference<View>) {

        (target.get() as? GBUITextView)?.apply {


            //Translate
            translateY(this).start()

            //Scale
            val scaleAnimator = GBUiUtils.convertPxToSp(this.context, this.resources.getDimensionPixelSize(R.dimen.gb_matedittext_scaled_hint_textsize)).let {

                // Text size goes from the view's current size to the scaled hint size, converted
                // from pixels to sp, over the same duration as the translation.
                ValueAnimator.ofFloat(viewTextSize, it).apply {
                    duration = this@GBUIMatEditTextAnimationScaleTranslate.duration.toLong()
                    addUpdateListener { valueAnimator ->

                        animTextSize(valueAnimator.animatedValue as Float)
                    }
                }

            }
            scaleAnimator.start()

        }
    }

}
