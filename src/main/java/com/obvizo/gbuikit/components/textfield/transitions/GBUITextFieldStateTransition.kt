/*
 * Animates a text field's hint between its resting spot inside the input and a floated title spot,
 * for moves between the inactive state and the focus or complete states. Each nested transition
 * resolves its fonts from the view style, trying the state-specific style, then the field-wide
 * style, then a default GBUIFont, and passes them to animateTitleIn. That method measures the
 * title text in those fonts and derives vertical offsets. It then runs the hint and edit-text
 * translations together and, when they end, swaps visibility between the animated hint and the
 * static title view.
 */
package com.obvizo.gbuikit.components.textfield.transitions

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.edittext.GBUISimpleEditText
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.states.GBUIStateTransition
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * The three views are read from the field once, at construction, and shared by every transition
 * built on this base.
 */
abstract class GBUITextFieldStateTransition(statefulView: GBUITextField) : GBUIStateTransition<GBUITextField>(statefulView) {

    protected val animatedHint: GBUITextView = statefulView.animatedHint
    protected val titleIn: GBUITextView = statefulView.titleInView

    /**
     * Only this view's width is used, as the wrap width when measuring the title text.
     */
    private val simpleEditText: GBUISimpleEditText = statefulView.simpleEditText


    /**
     * toOriginalPos true moves the hint back into the input; false floats it up to the title spot.
     * sourceFont and targetFont are the hint's start and end fonts, and textFont is the font the
     * text rests in.
     */
    protected fun animateTitleIn(toOriginalPos: Boolean, sourceFont: GBUIFont, targetFont: GBUIFont, textFont: GBUIFont) {
        val ctx = statefulView.context

        val titleInSize = GBUiUtils.getTextDimensions(ctx, statefulView.getTitleInText(), textFont, simpleEditText.width)

        // The fonts are copied so the size conversion never alters the style's own font objects;
        // the animator below still gets the unconverted sizes.
        val startFont = GBUIFont(sourceFont)
        startFont.size = GBUiUtils.convertPxToSp(ctx, startFont.size)

        val endFont = GBUIFont(targetFont)
        endFont.size = GBUiUtils.convertPxToSp(ctx, endFont.size)

        val startSize = GBUiUtils.getTextDimensions(ctx, statefulView.getTitleInText(), startFont, simpleEditText.width)
        val endSize = GBUiUtils.getTextDimensions(ctx, statefulView.getTitleInText(), endFont, simpleEditText.width)

        val startHeight = startSize.h
        val endHeight = endSize.h
        // Example: with toOriginalPos false, startHeight 40, endHeight 30 and a resting height of
        // 30, heightDiff is 10.
        val heightDiff = (if (toOriginalPos) endHeight else startHeight) - titleInSize.h

        val verticalMargin = statefulView.context.resources.getDimensionPixelSize(R.dimen.gb_tf_common_vertical_margin).toFloat()

        statefulView.animatedHint.visibility = View.VISIBLE

        // Continuing with a margin of 16: title end is (30+16-10)/2 = 18, title start is
        // (40+16-10)/2 = 23, and text end is -(30-16+10-10)/2 = -7.
        val titleEndYPosition = (endHeight + verticalMargin - heightDiff) / 2f
        val titleStartYPosition = (startHeight + verticalMargin - heightDiff) / 2f

        val textEndYPosition = -(endHeight - verticalMargin - (endHeight - startHeight) - heightDiff) / 2f

        var animatedHintStartY = 0f
        var animatedHintEndY = textEndYPosition
        val editTextStartY: Float
        // When floating, the edit text slides down by the title's end offset while the hint rises
        // to textEndYPosition.
        var editTextEndY = titleEndYPosition

        // Going back to the original position: both views return to their resting translation
        if (toOriginalPos) {
            // The static title is hidden at once, so that only the moving hint shows while the
            // field returns.
            titleIn.visibility = View.GONE

            // The return starts from the hint's current y, and both views end at zero translation.
            animatedHintStartY = animatedHint.y
            editTextStartY = titleStartYPosition
            animatedHintEndY = 0f
            editTextEndY = 0f
        } else {
            // When floating, the edit text starts from its resting position.
            editTextStartY = 0f
        }


        // The plain hint stays hidden for the whole animation, so only the animated copy is seen.
        statefulView.hintView.visibility = View.INVISIBLE

        // The text size animates between the raw style sizes, not the sp-converted copies used for
        // measuring.
        val animatedHintAnimator = GBUIViewAnimator.init(animatedHint)
                .translateY(animatedHintStartY, animatedHintEndY)
                .textSize(sourceFont.size, targetFont.size)
                .build()

        val editTextAnimator = GBUIViewAnimator.init(statefulView.simpleEditText)
                .translateY(editTextStartY, editTextEndY)
                .build()

        val anim = AnimatorSet()
        // with() starts both animations together under one set, so a single listener sees their
        // shared end.
        anim.play(animatedHintAnimator.animatorSet).with(editTextAnimator.animatorSet)

        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            // The final layout comes from visibility, not from where the translations stopped.
            override fun onAnimationEnd(animation: Animator) {
                animatedHint.text = statefulView.getTitleInText()

                if (toOriginalPos) {
                    animatedHint.visibility = View.VISIBLE
                    titleIn.visibility = View.GONE
                } else {
                    animatedHint.visibility = View.GONE
                    titleIn.visibility = View.VISIBLE
                }

                // With no viewStyle, this is skipped.
                statefulView.viewStyle?.requestHintUpdate()

                // The translation is reset because the shown title now takes the floated role.
                statefulView.simpleEditText.translationY = 0f

            }

            // Cancelling runs no cleanup, so the views stay wherever the animation stopped.
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        anim.start()
    }


    /**
     * State ids are enum ordinals, so reordering GBUITextFieldState.States changes which
     * transition matches.
     */
    class InactiveToFocus(statefulView: GBUITextField) : GBUITextFieldStateTransition(statefulView) {
        override val startingStateId: Int
            get() = GBUITextFieldState.States.INACTIVE.ordinal

        override val targetStateId: Int
            get() = GBUITextFieldState.States.FOCUS.ordinal

        override fun applyTransition() {
            val sourceFont = statefulView.viewStyle?.fieldStyle?.inactiveState?.font ?:
            statefulView.viewStyle?.fieldStyle?.font ?:
            GBUIFont()


            val destinationFont = statefulView.viewStyle?.fieldStyle?.focusStyle?.font ?:
            statefulView.viewStyle?.fieldStyle?.font ?:
            GBUIFont()


            val startingTitleFont = statefulView.viewStyle?.fieldStyle?.inactiveState?.titleFont ?:
            statefulView.viewStyle?.fieldStyle?.titleFont ?:
            GBUIFont()
            // The hint starts in the inactive title font at the input text's size, so it looks
            // like the resting text before it shrinks or grows.
            val textFont = GBUIFont(startingTitleFont)
            textFont.size = sourceFont.size

            val endTitleFont = statefulView.viewStyle?.fieldStyle?.focusStyle?.titleFont ?:
            statefulView.viewStyle?.fieldStyle?.titleFont ?:
            GBUIFont()

            animateTitleIn(false, textFont, endTitleFont, destinationFont)
        }
    }

    /**
     * Follows the same font resolution as InactiveToFocus, but takes the end fonts from
     * completeStyle.
     */
    class InactiveToComplete(statefulView: GBUITextField) : GBUITextFieldStateTransition(statefulView) {
        override val startingStateId: Int
            get() = GBUITextFieldState.States.INACTIVE.ordinal

        override val targetStateId: Int
            get() = GBUITextFieldState.States.COMPLETE.ordinal

        override fun applyTransition() {
            val sourceFont = statefulView.viewStyle?.fieldStyle?.inactiveState?.font ?:
            statefulView.viewStyle?.fieldStyle?.font ?:
            GBUIFont()

            val startingTitleFont = statefulView.viewStyle?.fieldStyle?.inactiveState?.titleFont ?:
            statefulView.viewStyle?.fieldStyle?.titleFont ?:
            GBUIFont()
            val textFont = GBUIFont(startingTitleFont)
            textFont.size = sourceFont.size


            val destinationFont = statefulView.viewStyle?.fieldStyle?.completeStyle?.font ?:
            statefulView.viewStyle?.fieldStyle?.font ?:
            GBUIFont()

            val endTitleFont = statefulView.viewStyle?.fieldStyle?.completeStyle?.titleFont ?:
            statefulView.viewStyle?.fieldStyle?.titleFont ?:
            GBUIFont()

            animateTitleIn(false, textFont, endTitleFont, destinationFont)
        }
    }

    /**
     * This mirrors InactiveToFocus: the end font is the inactive title font resized to the
     * inactive text size, so the hint lands looking like input text.
     */
    class FocusToInactive(statefulView: GBUITextField) : GBUITextFieldStateTransition(statefulView) {
        override val startingStateId: Int
            get() = GBUITextFieldState.States.FOCUS.ordinal

        override val targetStateId: Int
            get() = GBUITextFieldState.States.INACTIVE.ordinal

        override fun applyTransition() {
            val startingTitleFont = statefulView.viewStyle?.fieldStyle?.focusStyle?.titleFont ?:
            statefulView.viewStyle?.fieldStyle?.titleFont ?:
            GBUIFont()

            val endFont = statefulView.viewStyle?.fieldStyle?.inactiveState?.font ?:
            statefulView.viewStyle?.fieldStyle?.font ?:
            GBUIFont()

            val endTitleFont = statefulView.viewStyle?.fieldStyle?.inactiveState?.titleFont ?:
            statefulView.viewStyle?.fieldStyle?.titleFont ?:
            GBUIFont()
            val textFont = GBUIFont(endTitleFont)
            textFont.size = endFont.size
            animateTitleIn(true, startingTitleFont, textFont, endFont)
        }
    }

    /**
     * Same as FocusToInactive, except that the starting title font comes from completeStyle.
     */
    class CompleteToInactive(statefulView: GBUITextField) : GBUITextFieldStateTransition(statefulView) {
        override val startingStateId: Int
            get() = GBUITextFieldState.States.COMPLETE.ordinal

        override val targetStateId: Int
            get() = GBUITextFieldState.States.INACTIVE.ordinal

        override fun applyTransition() {
            val startingTitleFont = statefulView.viewStyle?.fieldStyle?.completeStyle?.titleFont ?:
            statefulView.viewStyle?.fieldStyle?.titleFont ?:
            GBUIFont()

            val endFont = statefulView.viewStyle?.fieldStyle?.inactiveState?.font ?:
            statefulView.viewStyle?.fieldStyle?.font ?:
            GBUIFont()

            val endTitleFont = statefulView.viewStyle?.fieldStyle?.inactiveState?.titleFont ?:
            statefulView.viewStyle?.fieldStyle?.titleFont ?:
            GBUIFont()
            val textFont = GBUIFont(endTitleFont)
            textFont.size = endFont.size
            animateTitleIn(true, startingTitleFont, textFont, endFont)
        }
    }


}
