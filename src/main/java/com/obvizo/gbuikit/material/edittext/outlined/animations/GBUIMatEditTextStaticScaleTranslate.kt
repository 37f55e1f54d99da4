/*
 * Sets the label's position and text size at once, with no animation, using a zero duration.
 */
package com.obvizo.gbuikit.material.edittext.outlined.animations

import android.view.View
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIBaseAnimation
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.gbuikit.utils.GBUiUtils
import java.lang.ref.WeakReference

class GBUIMatEditTextStaticScaleTranslate(private val labelDim: GBUIDimension? = null) : GBUIBaseAnimation(0) {

    override fun play(target: WeakReference<View>) {
        (target.get() as? GBUITextView)?.apply {
            var translation = 0f
            var textSize = viewTextSize
            // With no dimension the label stays at translation 0 with its current size. With one,
            // it moves up by the dimension's height and takes the scaled hint size.
            labelDim?.let {
               translation = -it.h.toFloat()
               textSize = GBUiUtils.convertPxToSp(this.context, this.resources.getDimensionPixelSize(R.dimen.gb_matedittext_scaled_hint_textsize))
            }

            this.translationY = translation
            this.animTextSize(textSize)
        }
    }
}
