/*
 * Styles a text field whose title sits above the box, hiding the animated hint and the inner
 * title. updateViewMargins lines up the outer title and the bottom container with the box edges,
 * allowing for shadow margins and, on round shapes, the inner horizontal padding.
 * onFieldDimensionUpdate picks between two sizing modes. A single-line field gets a fixed height
 * with its text centred vertically. A multi-line field uses that height only as a minimum and
 * grows with its content. Error shakes move the outer title and helper view together.
 */
package com.obvizo.gbuikit.components.textfield.styles

import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils

open class GBUITextFieldTitleOutStyle(view: GBUITextField, fieldStyle: GBUIFieldStyle) : GBUITextFieldStyle(view, fieldStyle) {

    /**
     * Vertical inner padding per field size, used when the field height wraps content or the field
     * is multi-line.
     */
    override fun getInnerVPaddings(): HashMap<GBUITextFieldDimension.FieldSize, Int> {
        return hashMapOf(
                GBUITextFieldDimension.FieldSize.SMALL to 12,
                GBUITextFieldDimension.FieldSize.MEDIUM to 16,
                GBUITextFieldDimension.FieldSize.LARGE to 20
        )
    }

    override fun initStyle() {
        super.initStyle()
        GBUILog.d(TAG, "Initializing title out style")

        view.animatedHint.visibility = View.GONE
        view.titleInView.visibility = View.GONE
    }

    override fun initLayout() {
        super.initLayout()
    }

    override fun applyErrorAnimation() {
        // A negative bounce offset for right-aligned fields makes the shake start in the mirrored
        // direction.
        val sign = if (fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.RIGHT) -1f else 1f

        val shakeAnimationTitle = GBUIViewAnimator.init(view.titleOutView)
                .bounce((view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset) * sign), 0f)
                .duration(300)
                .build()

        val shakeAnimationHelper = GBUIViewAnimator.init(view.helperView)
                .bounce((view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset) * sign), 0f)
                .duration(300)
                .build()

        val shakeAnimationSet = AnimatorSet()
        shakeAnimationSet.play(shakeAnimationTitle.animatorSet).with(shakeAnimationHelper.animatorSet)
        shakeAnimationSet.start()
    }


    override fun updateViewMargins() {
        // A field size with no entry in the map gives null, so margins and translations are left
        // unchanged and only updateShadowMargins runs.
        val paddings = getInnerHPaddings()[fieldStyle.fieldDimension.fieldSize]

        val bottomLParams = view.bottomContainer.layoutParams as ViewGroup.MarginLayoutParams
        val titleLParams = view.titleOutView.layoutParams as ViewGroup.MarginLayoutParams

        paddings?.let {
            var padding = 0
            // Only ROUND shapes inset the title and bottom container by the inner padding; other
            // shapes use 0, so both align with the box edge plus its shadow.
            if (fieldStyle.fieldShape.shapeType == GBUIShape.ShapeType.ROUND) {
                padding = GBUiUtils.convertDpToPixel(it, view.context)
            }

            titleLParams.marginStart = padding + view.externalShadowView.shadowMarginLeft
            titleLParams.marginEnd = padding + view.externalShadowView.shadowMarginRight

            // The title moves down by the top shadow margin and the bottom container moves up by
            // the bottom one, so both sit against the visible box rather than its shadow area.
            view.titleOutView.translationY = view.externalShadowView.shadowMarginTop.toFloat()

            bottomLParams.marginStart = padding + view.externalShadowView.shadowMarginLeft
            bottomLParams.marginEnd = padding + view.externalShadowView.shadowMarginRight

            view.bottomContainer.translationY = -view.externalShadowView.shadowMarginBottom.toFloat()
        }

        // Runs whether or not a padding was found for the size.
        updateShadowMargins()
    }

    override fun onFieldDimensionUpdate(fieldDimension: GBUITextFieldDimension?) {
        val safeHintText = view.hintView
        val safeEditText = view.simpleEditText

        val editTextLParams = safeEditText.layoutParams

        var targetHeight: Int
        // A positive size height is in dp and converted to pixels; zero or less means the box
        // wraps its content.
        if (fieldStyle.fieldDimension.fieldSize.height > 0) {
            targetHeight = GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.fieldSize.height, view.context)
        } else {
            targetHeight = WRAP_CONTENT
        }

        val horizontalPadding =  GBUiUtils.convertDpToPixel( fieldStyle.fieldDimension.innerHPadding, view.context)

        val verticalPadding: Int
        // Single-line mode fixes the layout height and clears any minimum left over from
        // multi-line mode.
        if (view.hasOneLineDisplay()) {
            safeEditText.minimumHeight = 0
            editTextLParams.height = targetHeight

            // Center the single line of text vertically within the fixed height
            val titleText = view.getText()
            val titleTextDimens = GBUiUtils.getTextDimensions(view.context, titleText, GBUIFont(safeEditText.typeface, size = GBUiUtils.convertPxToSp(view.context, safeEditText.textSize.toInt())))
            // Space left after one line of text, split evenly top and bottom: a 48 px box with 20
            // px text gives 14 px padding each side. When the height wraps content, this value is
            // ignored and the dp padding is used.
            val remainingSpace = targetHeight - titleTextDimens.h!!
            verticalPadding = if (targetHeight == WRAP_CONTENT) GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.innerVPadding, view.context) else remainingSpace / 2
        }
        else {
            // Multi-line mode turns the target height into a minimum so the input can grow with
            // more lines.
            safeEditText.minimumHeight = targetHeight
            editTextLParams.height = WRAP_CONTENT
            verticalPadding = GBUiUtils.convertDpToPixel( fieldStyle.fieldDimension.innerVPadding, view.context)
        }

        // The hint gets the same vertical padding as the input so its text lines up with typed
        // text.
        safeEditText.setPadding(safeEditText.paddingLeft, verticalPadding, safeEditText.paddingRight, verticalPadding)
        safeHintText.setPadding(safeHintText.paddingLeft, verticalPadding, safeHintText.paddingRight, verticalPadding)

        // Horizontal padding goes on the outer editText while its current vertical padding is
        // kept.
        view.editText.setPadding(horizontalPadding, view.editText.paddingTop, horizontalPadding, view.editText.paddingBottom)
    }



    companion object {
        private val TAG = GBUITextFieldTitleOutStyle::class.java.simpleName
    }
}
