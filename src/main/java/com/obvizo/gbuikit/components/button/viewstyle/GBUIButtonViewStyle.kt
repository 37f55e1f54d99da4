/*
 * Applies a GBUIButtonFieldStyle to a GBUIButton's child views: title font, background and border,
 * external shadow, left icon, item alignment, per-size dimensions and outer margins. initStyle
 * runs every step once, in a fixed order. Each public update method can be called later to reapply
 * one aspect. When given null, each falls back to a fieldStyle value or a default object.
 * updateButtonShape runs the background, border and shadow steps in turn, and the shadow step then
 * recomputes the view's margins.
 */
package com.obvizo.gbuikit.components.button.viewstyle

import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.components.button.GBUIButton
import com.obvizo.gbuikit.components.button.data.ButtonSize
import com.obvizo.gbuikit.components.button.data.GBUIButtonDimension
import com.obvizo.gbuikit.components.button.style.GBUIButtonFieldStyle
import com.obvizo.gbuikit.components.button.utils.GBUIButtonV2Utils
import com.obvizo.gbuikit.styles.GBUIBaseStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.gbuikit.utils.GBUiUtils

class GBUIButtonViewStyle(
    view: GBUIButton,
    private var fieldStyle: GBUIButtonFieldStyle
) : GBUIBaseStyle<GBUIButton>(view) {

    override fun initLayout() {}

    override fun initStyle() {
        // Stores the size's horizontal padding, in dp, in the dimension before the later steps
        // run; a size missing from the table stores 0.
        fieldStyle.size.setInnerHPadding(
            innerHPaddings[fieldStyle.size.buttonSize] ?: 0)
        updateFont()
        updateButtonShape()
        updateIcon(fieldStyle.icon)
        updateFieldDimension()
        updateFieldAlignment(fieldStyle.fieldAlignment)
        // The disabled style is applied only when the view is disabled; an enabled button keeps
        // the normal style set above.
        if (!view.isEnabled) {
            disabledStyle(view.isEnabled)
        }
    }

    /**
     * Looks up the button size in the three dp tables, converts each value to pixels and applies
     * it; a size missing from a table leaves that view untouched. For example, MEDIUM gives 28 dp
     * side padding, 7 dp progress-bar padding and 22 dp icons.
     */
    fun updateFieldDimension(dimension: GBUIButtonDimension? = fieldStyle.size) {
        val verifiedDimension = dimension ?: GBUIButtonDimension()
        // Only the left and right padding change; the current top and bottom padding are kept.
        innerHPaddings[verifiedDimension.buttonSize]?.also {
            val padding = GBUiUtils.convertDpToPixel(it, view.context)
            view.buttonItemsLayout.setPadding(
                padding,
                view.buttonItemsLayout.paddingTop,
                padding,
                view.buttonItemsLayout.paddingBottom
            )
        }
        progressBarPaddings[verifiedDimension.buttonSize]?.also {
            val progressBarPadding = GBUiUtils.convertDpToPixel(it, view.context)
            view.progressBarView.setPadding(
                progressBarPadding,
                progressBarPadding,
                progressBarPadding,
                progressBarPadding
            )
        }
        // Both icons get the same square size by changing their existing layout params in place.
        iconWidthHeight[verifiedDimension.buttonSize]?.also {
            val iconSize = GBUiUtils.convertDpToPixel(it, view.context)
            view.leftIcon.apply {
                layoutParams.height = iconSize
                layoutParams.width = iconSize
            }

            view.rightIcon.apply {
                layoutParams.height = iconSize
                layoutParams.width = iconSize
            }
        }

        // The row height comes from ButtonSize.height in dp, whether or not any table held an
        // entry for the size.
        view.buttonItemsLayout.layoutParams.height =
            GBUiUtils.convertDpToPixel(verifiedDimension.buttonSize.height, view.context)
    }

    fun updateViewMargins() {
        // Returns early when no original left margin was recorded; the other three original
        // margins must then also be non-null, or the !! operators below throw.
        view.originalLeftMargin ?: return
        val param = view.layoutParams
        val rightMargin: Int
        val leftMargin: Int
        // For any alignment other than LEFT, the original left and right margins are swapped,
        // matching the mirrored layout set in updateFieldAlignment.
        if (fieldStyle.fieldAlignment == GBUIButtonFieldStyle.FieldAlignment.LEFT) {
            leftMargin = view.originalLeftMargin!!
            rightMargin = view.originalRightMargin!!
        } else {
            leftMargin = view.originalRightMargin!!
            rightMargin = view.originalLeftMargin!!
        }
        if (!view.buttonExternalShadow.hasMargins()) {
            (param as ViewGroup.MarginLayoutParams).run {
                this.leftMargin = leftMargin
                this.rightMargin = rightMargin
                bottomMargin = view.originalBottomMargin!!
                topMargin = view.originalTopMargin!!
            }
        } else {
            (param as ViewGroup.MarginLayoutParams).run {
                // Each shadow margin is subtracted from the matching side; for example, an
                // original left margin of 16 with a shadow margin of 4 gives 12.
                this.leftMargin = leftMargin - view.buttonExternalShadow.shadowMarginLeft
                this.rightMargin = rightMargin - view.buttonExternalShadow.shadowMarginRight
                topMargin = view.originalTopMargin!! - view.buttonExternalShadow.shadowMarginTop
                bottomMargin =
                    view.originalBottomMargin!! - view.buttonExternalShadow.shadowMarginBottom
            }
        }

        // Assigning the params back makes the view take up the new margins.
        view.layoutParams = param
    }

    fun updateButtonShape(
        shape: GBUIShape? = fieldStyle.shape,
        background: GBUIBackgroundV2? = fieldStyle.backgroundStyle,
        border: GBUIBorderStyleV2? = fieldStyle.borderStyle,
        shadow: GBUIShadow? = fieldStyle.shadow
    ) {
        var newShape = shape ?: GBUIShape()

        // ROUND becomes CUSTOM with a radius equal to the button height, so a height of 48 gives a
        // radius of 48. When a shape is passed, this changes that object itself, including
        // fieldStyle.shape by default.
        if (newShape.shapeType == GBUIShape.ShapeType.ROUND) {
            newShape.shapeType = GBUIShape.ShapeType.CUSTOM
            newShape.customRadius = fieldStyle.size.buttonSize.height
        }
        // Background and border use their own default shape, fieldStyle.shape; only the shadow
        // receives newShape.
        updateBackgroundView(background)
        updateBorderView(border)
        updateExternalShadow(shadow, newShape, border)
    }

    fun updateBackgroundView(
        background: GBUIBackgroundV2? = fieldStyle.backgroundStyle,
        shape: GBUIShape? = fieldStyle.shape
    ) {
        // A null background falls back to a GBUIColor(0) background, and a null shape falls back
        // to a default GBUIShape.
        var newBackgroundV2 = background ?: GBUIBackgroundV2(GBUIColor(0))
        val newShape = shape ?: GBUIShape()
        newBackgroundV2.image?.also {
            // With a valid image, the background is drawn without a pressed colour, and the
            // click-effect view gets a pressed-state drawable instead. The return skips the colour
            // path below.
            if (it.isValid()) {
                view.buttonBorderBackgroundView.setBackground(newBackgroundV2, newShape)
                view.buttonClickEffectView.background =
                    GBUIButtonV2Utils.createPressedStateDrawable(view.context, fieldStyle)
                return
            }
        }


        view.buttonBorderBackgroundView.setBackground(
            newBackgroundV2,
            newShape,
            GBUIButtonV2Utils.createPressedStateColor(fieldStyle)
        )
    }

    fun updateBorderView(
        border: GBUIBorderStyleV2? = fieldStyle.borderStyle,
        shape: GBUIShape? = fieldStyle.shape
    ) {
        val newShape = shape ?: GBUIShape()
        view.buttonBorderBackgroundView.initBorderByType(newShape, border)
    }

    fun updateFont(font: GBUIFont? = fieldStyle.titleFont) {
        val newFont = font ?: GBUIFont()
        view.buttonTitleTextView.setFont(newFont)
    }

    fun updateExternalShadow(shadow: GBUIShadow?, newShape: GBUIShape, v: GBUIBorderStyleV2?) {
        // The border width is converted from dp to pixels so the shadow can include it; it is 0
        // when there is no border.
        val borderSize = v?.run { GBUiUtils.convertDpToPixel(size, view.context) } ?: 0
        view.buttonExternalShadow.setShadow(shadow, newShape, borderSize)
        // Margins are recomputed from the shadow margins just set, so this call must follow
        // setShadow.
        updateViewMargins()
    }

    /**
     * Sets the button's left icon.
     */
    fun updateIcon(icon: GBUIIcon?) {
        view.setLeftIcon(icon)
    }

    /**
     * RIGHT flips the items row to RTL, reversing the order of its children and aligning the title
     * to the end. Any other value leaves the current direction and alignment unchanged.
     */
    fun updateFieldAlignment(newFieldAlignment: GBUIButtonFieldStyle.FieldAlignment) {
        when (newFieldAlignment) {
            GBUIButtonFieldStyle.FieldAlignment.LEFT -> {
                view.buttonItemsLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
                view.buttonTitleTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
            GBUIButtonFieldStyle.FieldAlignment.RIGHT -> {
                view.buttonItemsLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
                view.buttonTitleTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
            }
            else -> {}
        }
    }

    fun disabledStyle(enabled: Boolean) {
        if (!enabled) {
            // The disabled background and border fall back to the normal style when unset. The
            // disabled font is passed as is, so a null one becomes a default GBUIFont rather than
            // the normal title font.
            updateBackgroundView(fieldStyle.disableState.background ?: fieldStyle.backgroundStyle)
            updateBorderView(
                fieldStyle.disableState.border ?: fieldStyle.borderStyle
            )
            updateFont(fieldStyle.disableState.titleFont)
        } else {
            updateBackgroundView(fieldStyle.backgroundStyle)
            updateBorderView(fieldStyle.borderStyle)
            updateFont(fieldStyle.titleFont)
        }
    }

    /**
     * The getter builds a new map on each access. Values are in dp and are converted to pixels
     * where they are used.
     */
    private val innerHPaddings: HashMap<ButtonSize, Int>
        private get() = hashMapOf(
            ButtonSize.SMALL to 24,
            ButtonSize.MEDIUM to 28,
            ButtonSize.LARGE to 32
        )

    private val iconWidthHeight: HashMap<ButtonSize, Int>
        private get() = hashMapOf(
            ButtonSize.SMALL to 18,
            ButtonSize.MEDIUM to 22,
            ButtonSize.LARGE to 24
        )

    private val progressBarPaddings: HashMap<ButtonSize, Int>
        private get() = hashMapOf(
            ButtonSize.SMALL to 5,
            ButtonSize.MEDIUM to 7,
            ButtonSize.LARGE to 9
        )
}
