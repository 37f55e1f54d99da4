/*
 * Styles a text field whose title sits inside the field box, swapping between an animated hint
 * while the text is empty and an inner title once text is present, with the outer title hidden. A
 * font change in updateTitleFont sizes the animated hint to the input text and then calls
 * onFieldDimensionUpdate. That method sets the box's minimum height from the measured title, the
 * input lines, a common margin and the vertical padding. On error, whichever of the title or
 * animated hint is visible shakes together with the helper view.
 */
package com.obvizo.gbuikit.components.textfield.styles

import android.animation.AnimatorSet
import android.view.Gravity
import android.view.View
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.transitions.GBUITextFieldStateTransition
import com.obvizo.gbuikit.states.GBUIStateTransitionMap
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils

open class GBUITextFieldTitleInStyle(view: GBUITextField, fieldStyle: GBUIFieldStyle) : GBUITextFieldStyle(view, fieldStyle) {

    /**
     * Vertical inner padding per field size, each value 4 lower than the title-out style's
     * 12/16/20.
     */
    override fun getInnerVPaddings(): HashMap<GBUITextFieldDimension.FieldSize, Int> {
        return hashMapOf(
            GBUITextFieldDimension.FieldSize.SMALL to 8,
            GBUITextFieldDimension.FieldSize.MEDIUM to 12,
            GBUITextFieldDimension.FieldSize.LARGE to 16
        )
    }

    override fun initStyle() {
        super.initStyle()
        GBUILog.d(TAG, "Initializing title in style")
        view.titleOutView.visibility = View.GONE
        // Sets a zero focus delay on the input for this style.
        view.simpleEditText.setOnFocusDelay(0)
        GBUiUtils.setAllParentsClips(view.animatedHint, false)
    }

    override fun initLayout() {
        super.initLayout()

        // Empty text shows the animated hint in place of the title; any text shows the title
        // instead.
        if (view.getText().isEmpty()) {
            view.animatedHint.visibility = View.VISIBLE
            view.titleInView.visibility = View.GONE
        }
        else {
            view.titleInView.visibility = View.VISIBLE
            view.animatedHint.visibility = View.GONE
        }
        // Input text is pinned to the bottom of the box, below the inner title.
        view.baseEditText.gravity = Gravity.BOTTOM
    }

    override fun requestHintUpdate() {
        // The plain hint appears only while the text is empty and the inner title is showing; in
        // every other case it is INVISIBLE, so it keeps its layout space.
        view.hintView.visibility = if (view.getText().isEmpty() && view.titleInView.visibility == View.VISIBLE) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Adds the Inactive/Focus/Complete transitions to whatever the base style already registers.
     */
    override fun getTransitions(): GBUIStateTransitionMap<GBUITextField> {
        val transitionMap = super.getTransitions()
        transitionMap.add(GBUITextFieldStateTransition.InactiveToFocus(view))
        transitionMap.add(GBUITextFieldStateTransition.InactiveToComplete(view))
        transitionMap.add(GBUITextFieldStateTransition.FocusToInactive(view))
        transitionMap.add(GBUITextFieldStateTransition.CompleteToInactive(view))
        return transitionMap
    }

    override fun applyErrorAnimation() {
        // Right-aligned fields get a negative bounce offset, so the shake starts in the other
        // direction.
        val sign = if (fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.RIGHT) -1f else 1f

        // Shakes only the element the user currently sees: the inner title if visible, otherwise
        // the animated hint.
        val viewToShake = if (view.titleInView.visibility == View.VISIBLE) view.titleInView else view.animatedHint

        val shakeAnimationTitle = GBUIViewAnimator.init(viewToShake)
                .bounce((view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset) * sign), 0f)
                .duration(300)
                .build()

        val shakeAnimationHelper = GBUIViewAnimator.init(view.helperView)
                .bounce((view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset) * sign), 0f)
                .duration(300)
                .build()

        val shakeAnimationSet = AnimatorSet()
        // Title and helper shakes run together, both 300 ms with the same offset.
        shakeAnimationSet.play(shakeAnimationTitle.animatorSet).with(shakeAnimationHelper.animatorSet)
        shakeAnimationSet.start()
    }

    override fun updateTitleFont(titleFont: GBUIFont?): GBUIFont {
        val style = super.updateTitleFont(titleFont)

        // A copy of the title font, resized so the animated hint matches the input's text size in
        // sp.
        val hintTextFont = GBUIFont(style).apply {
            size = GBUiUtils.convertPxToSp(view.context, view.simpleEditText.textSize.toInt())
        }
        view.animatedHint.setFont(hintTextFont)
        view.titleInView.setFont(style)

        // Height depends on the title font, so it is recomputed after every font change.
        onFieldDimensionUpdate()

        return style
    }

    override fun onFieldDimensionUpdate(fieldDimension: GBUITextFieldDimension?) {
        val titleText = view.getTitleInText()
        val titleView = view.titleInView

        val safeEditText = view.simpleEditText

        val paddingVertical = GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.innerVPadding, view.context)
        val paddingHorizontal = GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.innerHPadding, view.context)

        var minHeight = 0

        // The title is measured with unlimited width, so only its single-line height counts; the
        // !! throws if no height is returned.
        minHeight += GBUiUtils.getTextDimensions(view.context, titleText, GBUIFont(titleView.typeface, size = GBUiUtils.convertPxToSp(view.context, titleView.textSize)), Integer.MAX_VALUE).h!!
        // Builds a throwaway text view with the input's font, current width and line count, so
        // multi-line fields reserve room for every line.
        val inEditView = GBUiUtils.generateTextView(view.context, GBUIFont(safeEditText.typeface, size = GBUiUtils.convertPxToSp(view.context, safeEditText.textSize)), safeEditText.width, view.getLines())

        minHeight += GBUiUtils.getTextViewDimension(inEditView).h!!
        minHeight += view.context.resources.getDimensionPixelSize(R.dimen.gb_tf_common_vertical_margin)

        minHeight += paddingVertical * 2

        // The total is title height + input height + common margin + top and bottom padding, e.g.
        // 20 + 48 + 8 + 2×12 = 100 px.
        view.editText.minimumHeight = minHeight
        view.editText.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
    }

    companion object {
        private val TAG = GBUITextFieldTitleInStyle::class.java.simpleName
    }
}
