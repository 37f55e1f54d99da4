/*
 * Single-child frame whose background drawable follows a GBUIBackground style. Custom styles
 * install a supplied drawable, NONE clears it, and other styles restyle a GradientDrawable in
 * place with a corner radius and fill color. It starts with a mutated copy of the default
 * background resource, so later radius and color changes reuse that copy. The last style passed is
 * kept so that setBackgroundRadius acts only on custom styles.
 */
package com.obvizo.gbuikit.components.background

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.gbuikit.styles.GBUIBackground

open class GBUIBackgroundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : GBUISingleChildView(context, attrs, defStyle) {
    private var backgroundStyle: GBUIBackground? = null

    init {
        // Mutating keeps radius and color edits from reaching other users of the same resource
        // drawable.
        super.setBackground(ContextCompat.getDrawable(context, R.drawable.gb_background_default)?.mutate())
    }

    fun setBackground(background: GBUIBackground) {
        setBackground(background, null)
    }

    fun setBackground(background: GBUIBackground, customDrawable: Drawable?) {
        backgroundStyle = background

        if (background.backgroundType == GBUIBackground.BackgroundType.CUSTOM) {
            // A null drawable leaves the current background in place.
            if (customDrawable != null) {
                setBackground(customDrawable)
            }
        } else if (background.backgroundType == GBUIBackground.BackgroundType.NONE) {
            // The cast picks the View overload that takes a Drawable.
            setBackground(null as Drawable?)
        } else {
            var currentDrawable = getBackground()
            if (currentDrawable == null) {
                currentDrawable = ContextCompat.getDrawable(getContext(), R.drawable.gb_background_default)?.mutate()
            }

            // Drawables of any other type are left untouched.
            if (currentDrawable is GradientDrawable) {
                when (background.backgroundType) {
                    GBUIBackground.BackgroundType.SQUAREROUNDED ->
                        currentDrawable.cornerRadius = resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
                    GBUIBackground.BackgroundType.ROUNDED ->
                        currentDrawable.cornerRadius = resources.getDimension(R.dimen.gb_border_corner_radius_rounded)
                    else -> {}
                }
                currentDrawable.setColor(background.color.toInt())

                setBackground(currentDrawable)
            }
        }
    }

    fun setBackgroundRadius(radius: Int) {
        if (backgroundStyle?.backgroundType == GBUIBackground.BackgroundType.CUSTOM && radius > 0) {
            backgroundStyle?.setBackgroundRadius(radius)
            (background as GradientDrawable).cornerRadius = radius.toFloat()
        }
    }
}
