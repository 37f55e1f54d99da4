package com.obvizo.gbuikit.components.background

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View

import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.gbuikit.styles.GBUIBorderStyle
import com.obvizo.gbuikit.styles.GBUIColor

open class GBUIBorderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : GBUISingleChildView(context, attrs, defStyle) {

    private var borderStyle = GBUIBorderStyle()

    enum class BorderType {
        SQUARE, ROUNDED, SQUAREROUNDED
    }

    /**
     * Software layers are used above KitKat, which lets the CLEAR xfermode in GBUICroppedBorder
     * cut through the border; at KitKat and below hardware layers are used.
     */
    init {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        } else {
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }

    fun setBorder(border: GBUIBaseBorder) {
        setBorder(border, borderStyle)
    }

    /**
     * The border becomes this view's background, and the padding equal to the border width keeps
     * the child inside the stroke.
     */
    fun setBorder(border: GBUIBaseBorder, borderStyle: GBUIBorderStyle) {
        this.borderStyle = borderStyle
        setBackground(border)

        val p = borderStyle.borderWidth
        setPadding(p, p, p, p)
    }

    /**
     * Padding is not updated here, unlike setBorder and setBorderWidth.
     */
    fun setBorderStyle(borderStyle: GBUIBorderStyle) {
        this.borderStyle = borderStyle
        if (getBackground() is GBUIBaseBorder) {
            val border = getBackground() as GBUIBaseBorder
            border.setStroke(this.borderStyle.borderWidth, this.borderStyle.color.toInt())
            border.cornerRadius = this.borderStyle.cornerRadius.toFloat()
        }
    }

    /**
     * Set the borderColor to GBUIBorderView and change the GBUIBaseBorder's color if it exists.
     *
     * @param color - the color of the border
     */
    fun setBorderColor(color: GBUIColor) {
        // This mutates the shared style object, which may also be held by the caller that passed
        // it in.
        this.borderStyle.color = color
        if (getBackground() is GBUIBaseBorder) {
            (getBackground() as GBUIBaseBorder).setStroke(this.borderStyle.borderWidth, color.toInt())
        }
    }

    /**
     * Set the borderWidth to GBUIBorderView and change the GBUIBaseBorder's width if it exists.
     *
     * @param width - the width of the border (>0).
     */
    fun setBorderWidth(width: Int) {
        // Non-positive widths are ignored. Padding changes only when a border drawable is present,
        // though the width is stored either way.
        if (width > 0) {
            this.borderStyle.borderWidth = width
            if (getBackground() is GBUIBaseBorder) {
                (getBackground() as GBUIBaseBorder).setStroke(width, this.borderStyle.color.toInt())

                setPadding(width, width, width, width)
            }
        }
    }

    /**
     * Set the cornerRadius to GBUIBorderView and change the GBUIBaseBorder's cornerRadius value if it exists
     *
     * @param cornerRadius (in pixels)
     */
    fun setBorderRadius(cornerRadius: Int) {
        this.borderStyle.cornerRadius = cornerRadius
        if (getBackground() is GBUIBaseBorder) {
            (getBackground() as GBUIBaseBorder).cornerRadius = cornerRadius.toFloat()
        }
    }
}
