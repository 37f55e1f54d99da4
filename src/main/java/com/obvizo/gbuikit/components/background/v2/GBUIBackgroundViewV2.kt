/*
 * Paints a styled background behind its children: a shape-aware drawable installed as the view's
 * platform background, plus an optional bitmap drawn over it. Both setBackground overloads store
 * the style and shape, start a Glide load when the style has a valid image, fill in a default
 * gradient, and install a drawable built by GBUiUtils. The Glide callbacks store the bitmap in
 * mDrawable and invalidate, and onDraw then draws it clipped to the shape's corner radius.
 */
package com.obvizo.gbuikit.components.background.v2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIImage
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.GBUIShape.ShapeType
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils

class GBUIBackgroundViewV2 : FrameLayout {
    var shape: GBUIShape? = null
        private set
    private var background: GBUIBackgroundV2? = null
    /**
     * Bitmap from the latest finished Glide load; the load callbacks write it, and onDraw reads it
     * and may reset it.
     */
    var mDrawable: BitmapDrawable? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // Default look until a setBackground overload installs a style-based drawable.
        super.setBackground(
            ContextCompat.getDrawable(
                context,
                R.drawable.gb_background_default
            )
        )
    }

    /**
     * Returns the stored style under a separate name, since View already has getBackground
     * returning a Drawable.
     */
    fun getBackground_2(): GBUIBackgroundV2? {
        return background
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // When the current style has no valid image, or no load has finished, any kept bitmap is
        // dropped so a stale one from an earlier style is not drawn; the platform background drawn
        // by super stays.
        if (background?.image == null
            || !background?.image!!.isValid()
            || mDrawable == null
            )
        {
            mDrawable = null
            return
        }
        val clipBound = Path()
        val radius = getRadiusForShape(shape)

        clipBound.addRoundRect(
            RectF(
                0f, 0f, width.toFloat(),
                height.toFloat()
            ), radius, radius, Path.Direction.CW
        )
        canvas.clipPath(clipBound)

        // The bitmap is scaled to the view's width, keeping its aspect ratio, and pinned to the
        // top. For example, a 600x400 bitmap in a 300px-wide view gives a ratio of 0.5 and bounds
        // 0,0,300,200. A taller result is cut off by the clip, and a shorter one leaves the lower
        // part showing only the background. The local height below shadows the view's height.
        val scaleRatio = width / mDrawable!!.bitmap.width.toFloat()
        val height = (mDrawable!!.bitmap.height.toFloat() * scaleRatio).toInt()
        val bounds = Rect(0, 0, width, height)
        mDrawable!!.bounds = bounds
        mDrawable!!.draw(canvas)
    }

    /**
     * Corner radius in pixels: dimension resources for ROUNDED and ROUND, customRadius converted
     * from dp for CUSTOM, and 0 for SHARP or a null shape.
     */
    private fun getRadiusForShape(shape: GBUIShape?): Float {
        return when (shape?.shapeType) {
            ShapeType.ROUNDED -> context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
            ShapeType.ROUND -> context.resources.getDimension(R.dimen.gb_border_corner_radius_round)
            ShapeType.CUSTOM -> GBUiUtils.convertDpToPixel(shape!!.customRadius.toFloat(), getContext())
            else -> 0f
        }
    }

    /**
     * Pressed-state variant: state goes straight to GBUiUtils along with the style and shape, and
     * the bitmap, if any, arrives later through Glide.
     */
    fun setBackground(background: GBUIBackgroundV2, shape: GBUIShape, state: Int) {
        this.background = background
        this.shape = shape

        if (background.image != null
            && background.image!!.isValid()
        ) {
            setBackgroundImage(background.image!!, shape)
        }

        // Assigns onto the caller's style object itself, so that object keeps the default gradient
        // afterwards.
        if (background.gradient == null) {
            background.gradient = GBUIGradient()
        }

        super.setBackground(
            GBUiUtils.createBackgroundWithPressedState(
                context,
                background,
                shape,
                state
            )
        )
    }

    fun setBackground(background: GBUIBackgroundV2, shape: GBUIShape) {
        this.background = background
        this.shape = shape

        if (background.image != null
            && background.image!!.isValid()
        ) {
            setBackgroundImage(background.image!!, shape)
        }

        // The style color with its opacity applied, used as the gradient's end color for every
        // shape.
        val endColor = GBUiUtils.addOpacityOnColor(background.color, background.opacity).toInt()

        if (background.gradient == null) {
            background.gradient = GBUIGradient()
        }

        // With no else branch, this when must cover every ShapeType, so a new type needs a branch
        // here. SHARP uses radius 0, ROUND uses the round-corner dimension, CUSTOM uses
        // customRadius in pixels, and ROUNDED uses a separate generator.
        val _shape = when (shape.shapeType) {
            ShapeType.SHARP -> GBUiUtils.generateRectangleGradientBackground(background.gradient!!, endColor, 0)
            ShapeType.ROUNDED -> GBUiUtils.generateRoundedGradientBackground(context, background.gradient!!, endColor)
            ShapeType.ROUND -> GBUiUtils.generateRectangleGradientBackground(background.gradient!!, endColor, resources.getDimension(R.dimen.gb_border_corner_radius_round).toInt())
            ShapeType.CUSTOM -> GBUiUtils.generateRectangleGradientBackground(background.gradient!!, endColor, GBUiUtils.convertDpToPixel(shape.customRadius, context))
        }

        super.setBackground(_shape)
    }

    /**
     * An in-memory bitmap takes priority over imageUrl. With neither, nothing loads and mDrawable
     * keeps its value. Glide.with(this) ties the request to this view.
     */
    fun setBackgroundImage(gbuiImage: GBUIImage, shape: GBUIShape) {
        this.shape = shape

        if (!GBUiUtils.isContextValid(context)) return

        if (gbuiImage.bitmap != null) {
            Glide.with(this)
                .asBitmap()
                .load(gbuiImage.bitmap)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        bitmap: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        mDrawable = BitmapDrawable(context.resources, bitmap)
                        invalidate()
                    }

                    // When Glide clears the load, mDrawable is dropped so its bitmap is no
                    // longer drawn.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        mDrawable = null
                        invalidate()
                    }
                })
        } else if (Utils.isStringValid(gbuiImage.imageUrl)) {
            Glide.with(this)
                .asBitmap()
                .load(gbuiImage.imageUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        bitmap: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        mDrawable = BitmapDrawable(context.resources, bitmap)
                        invalidate()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        mDrawable = null
                        invalidate()
                    }
                })
        }
    }
}
