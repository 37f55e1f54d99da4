package com.obvizo.v2.core.common.views.grenadine.visual.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

/**
 * The picture of a visual grenadine cell, with a container for actions at its top right and
 * another at its bottom right, drawn over the picture.
 */
class VisualGrenadineSlideshowCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val mImageView: ImageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val mTopRightActionContent: LinearLayout = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    val mBottomRightContent: LinearLayout = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }

    init {
        val margin = GBUiUtils.convertDpToPixel(8, context)
        addView(mImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(mTopRightActionContent, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END).apply {
            setMargins(margin, margin, margin, margin)
        })
        addView(mBottomRightContent, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END).apply {
            setMargins(margin, margin, margin, margin)
        })
    }

    /**
     * Clips the picture to the shape.
     */
    fun applyShapeOnSlideshow(shape: GBSettingsShape) {
        outlineProvider = GBUiUtils.createShapeOutlineProvider(context, GBUISettingsHelper.buildGBUIShape(shape))
        clipToOutline = true
    }

    fun applyShapeOnTopRightComponent(shape: GBSettingsShape, color: Int) {
        mTopRightActionContent.background = shapedBackground(shape, color)
    }

    fun applyShapeOnBottomRightComponent(shape: GBSettingsShape, color: Int) {
        mBottomRightContent.background = shapedBackground(shape, color)
    }

    private fun shapedBackground(shape: GBSettingsShape, color: Int) = GradientDrawable().apply {
        cornerRadius = GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(shape))
        setColor(color)
    }
}
