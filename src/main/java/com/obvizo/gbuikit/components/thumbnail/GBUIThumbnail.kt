/*
 * An image view shaped by an outline provider that can also force itself square. setShape installs
 * the outline, the clipping enabled in init applies it to drawing, and onMeasure reads the square
 * flag.
 */
package com.obvizo.gbuikit.components.thumbnail

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils

open class GBUIThumbnail @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var isSquareSizeEnabled = false

    init {
        // Without this, the outline from setShape would shape only the shadow, not the drawn
        // image.
        clipToOutline = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isSquareSizeEnabled) {
            // The width spec's size is used for both sides, so the height spec is ignored.
            val size: Int = MeasureSpec.getSize(widthMeasureSpec)
            setMeasuredDimension(size, size)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setShape(
        shape: GBUIShape,
        isEnabledTimestamp: Boolean = false,
        isEnabledActionButton: Boolean = false,
        isEnabledNotificationIndicator: Boolean = false,
        isComponentSizeNormal: Boolean = true
    ) {
        outlineProvider = GBUiUtils.createShapeOutlineProvider(
            context,
            shape,
            isEnabledTimestamp,
            isEnabledActionButton,
            isEnabledNotificationIndicator,
            isComponentSizeNormal
        )
    }

    fun setSquareSizeEnabled(isSquareSizeEnabled: Boolean) {
        // No layout is requested here, so the new value applies from the next measure pass.
        this.isSquareSizeEnabled = isSquareSizeEnabled
    }
}
