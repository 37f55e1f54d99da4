/*
 * Shows a dropdown's item list in a PopupWindow, drawn inside a copy of the dropdown field
 * (popupDropdownField) that is styled and filled from the source GBUIDropdown. Construction
 * inflates the layout and picks a border size. It then adds a separator view and a RecyclerView to
 * the copy's editTextContainer, either below the edit text (DROPDOWN_TOP_TO_BOTTOM) or above it
 * (DROPDOWN_BOTTOM_TO_TOP). showAtLocation starts an opening animation that grows the container
 * and fades the copy in; dismiss runs the reverse, and the window closes through dismissPopup when
 * that animation ends. The shared animatorSet is first assigned when the popup is shown, so
 * dismiss expects showAtLocation to have run, and the dismissBySelection flag decides which
 * OnUserDismissListener callback fires.
 */
package com.obvizo.gbuikit.components.dropdown.v2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleInStyle
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleOutStyle
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * dropdownItemHeight plus the border in pixels is the container's starting height when opening,
 * dropdownHeight is how far it then grows, and dropdownItemPosition is the list row scrolled to
 * the top on every animation frame.
 */
class GBUIDropdownPopup(private val context: Context, field: GBUIDropdown,
                        private val initWithTransitions: Boolean,
                        dropdownPopupDirection: DropdownPopupDirection?,
                        private val dropdownHeight: Float,
                        private val dropdownItemPosition: Int,
                        private val dropdownItemHeight: Int) : PopupWindow(context) {

    /**
     * Decides whether the list sits under or over the edit text, and whether the field is moved
     * vertically while it animates.
     */
    enum class DropdownPopupDirection {
        DROPDOWN_TOP_TO_BOTTOM,
        DROPDOWN_BOTTOM_TO_TOP
    }

    /**
     * onDismissBySelection follows onOptionSelected; every other dismissal, such as a tap outside
     * or on the overlay, reports onDismiss.
     */
    interface OnUserDismissListener {
        fun onDismiss()
        fun onDismissBySelection()
    }

    private val dropdownTextField: GBUIDropdown = field
    /**
     * Set only by onOptionSelected and cleared by the dismiss listener, so each selection marks
     * exactly one dismissal.
     */
    private var dismissBySelection: Boolean = false
    private lateinit var popupFieldContainer: RelativeLayout
    private var onUserDismissListener: OnUserDismissListener? = null
    private lateinit var popupDropdownField: GBUIDropdownPopupField
    private lateinit var animatorSet: AnimatorSet
    private var recyclerView: RecyclerView? = null
    private var viewSeparator: View? = null
    private var dropdownPopupDirection = DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM
    /**
     * Border width taken from the source field's style before conversion to pixels; it becomes
     * negative margins so the list and separator overlap the field's border instead of doubling
     * it.
     */
    private var dropdownBorderSize = 0

    init {
        // A null direction keeps the DROPDOWN_TOP_TO_BOTTOM default.
        dropdownPopupDirection?.let { this.dropdownPopupDirection = it }
        setAnimationStyle(android.R.style.Animation)
        // Focusable lets the popup take touches and close on outside taps; disabling clipping lets
        // the animated field extend past the screen edges.
        isFocusable = true
        isClippingEnabled = false
        setBackgroundDrawable(null)
        initView()
    }

    fun setOnUserDismissListener(onUserDismissListener: OnUserDismissListener?) {
        this.onUserDismissListener = onUserDismissListener
    }

    private fun initView() {
        val layoutInflater = LayoutInflater.from(context)
        @SuppressLint("InflateParams") val popupView = layoutInflater.inflate(R.layout.gb_ui_dropdown_popup, null)
        popupFieldContainer = popupView.findViewById(R.id.popupFieldContainer)
        popupDropdownField = popupView.findViewById(R.id.popupDropdownField)

        // The focused border is used when the style defines one, since the popup shows the field
        // as focused; otherwise the plain border size applies, and 0 if neither exists.
        val hasFocusedBorderStyle = dropdownTextField.viewStyle?.fieldStyle?.focusStyle?.borderStyle != null
        if (hasFocusedBorderStyle) {
            dropdownBorderSize = dropdownTextField.viewStyle?.fieldStyle?.focusStyle?.borderStyle?.size ?: 0
        } else {
            dropdownBorderSize = dropdownTextField.viewStyle?.fieldStyle?.borderStyle?.size ?: 0
        }

        // These steps read dropdownBorderSize and the edit text's id, so they must follow the
        // lines above, and the separator is added to the container before the list.
        initTextField()
        initViewSeparator()
        initRecyclerView()
        contentView = popupView

        // Taps on the popup's root area and on the field's overlay both dismiss without a
        // selection, so the listener reports onDismiss.
        popupView.findViewById<RelativeLayout>(R.id.dropdownPopupView).setOnClickListener { dismiss() }

        popupTextField.overlayView.visibility = View.VISIBLE
        popupTextField.overlayView.setOnClickListener { dismiss() }
        // Runs after the window has really closed, including after the dismiss animation ends
        // through dismissPopup.
        setOnDismissListener {
            if (!dismissBySelection) {
                onUserDismissListener?.onDismiss()
            } else {
                onUserDismissListener?.onDismissBySelection()
                dismissBySelection = false
            }
        }
    }

    private fun initTextField() {
        popupDropdownField.initWithTransitions = initWithTransitions
        // The popup copy reuses the source's field style but wraps it in the same title variant,
        // so both fields look alike while the list is open.
        if (dropdownTextField.viewStyle is GBUIDropdownTitleInStyle) {
            popupDropdownField.viewStyle = dropdownTextField.viewStyle?.fieldStyle?.let {
                GBUIDropdownTitleInStyle(popupDropdownField, it)
            }
            popupDropdownField.setTitleInText(dropdownTextField.getTitleInText())
        } else {
            popupDropdownField.viewStyle = dropdownTextField.viewStyle?.fieldStyle?.let {
                GBUIDropdownTitleOutStyle(popupDropdownField, it)
            }
            // With the title-out style the title is hidden, so only the field and its list appear
            // in the popup.
            popupDropdownField.titleOutView.visibility = View.GONE
        }
        popupDropdownField.hint = dropdownTextField.hint
        popupDropdownField.setText(dropdownTextField.getText())
    }

    private fun initRecyclerView() {
        // A generated id is needed so the edit text can be placed BELOW the list in the
        // bottom-to-top layout.
        recyclerView = RecyclerView(context).apply { id = View.generateViewId() }
        when (dropdownPopupDirection) {
            DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM -> {
                val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.addRule(RelativeLayout.BELOW, popupDropdownField.editText.id)
                // The list starts under the separator, overlapping the field's bottom border by
                // the border width.
                layoutParams.topMargin = -GBUiUtils.convertDpToPixel(dropdownBorderSize, context)
                recyclerView?.layoutParams = layoutParams

                recyclerView?.apply {
                    // Top padding leaves room for the separator, and bottom padding makes space
                    // for the overlapped border.
                    setPadding(paddingLeft, context.resources.getDimensionPixelSize(R.dimen.gb_ui_dropdown_item_separator), paddingRight, GBUiUtils.convertDpToPixel(dropdownBorderSize, context))
                }
            }
            DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP -> {
                val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // No position rule is added here; instead the edit text is moved below the list,
                // which puts the list on top.
                layoutParams.bottomMargin = (-GBUiUtils.convertDpToPixel(dropdownBorderSize, context))
                recyclerView?.layoutParams = layoutParams

                recyclerView?.apply {
                    setPadding(paddingLeft, GBUiUtils.convertDpToPixel(dropdownBorderSize, context), paddingRight, context.resources.getDimensionPixelSize(R.dimen.gb_ui_dropdown_item_separator))
                }

                // The edit text's own params gain a BELOW rule so it follows the list inside the
                // container.
                val editTextLayoutParams = popupDropdownField.editText.layoutParams as RelativeLayout.LayoutParams
                recyclerView?.let { editTextLayoutParams.addRule(RelativeLayout.BELOW, it.id) }
                popupDropdownField.editText.layoutParams = editTextLayoutParams
            }
        }
        recyclerView?.background = null
        // A vertical linear layout is required, since the animations cast the layout manager to
        // LinearLayoutManager to scroll.
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
        popupDropdownField.editTextContainer.addView(recyclerView)
    }

    private fun initViewSeparator() {
        // The separator is as tall as the separator dimension the list reserves as padding, so it
        // fills that gap.
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.gb_ui_dropdown_item_separator))
        viewSeparator = View(context).apply { id = View.generateViewId() }
        when (dropdownPopupDirection) {
            DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM -> {
                layoutParams.topMargin = -GBUiUtils.convertDpToPixel(dropdownBorderSize, context)
                layoutParams.addRule(RelativeLayout.BELOW, popupDropdownField.editText.id)
            }
            DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP -> {
                layoutParams.bottomMargin = -GBUiUtils.convertDpToPixel(dropdownBorderSize, context)
                layoutParams.addRule(RelativeLayout.ABOVE, popupDropdownField.editText.id)
            }
        }
        // Uses the same focused-over-plain choice as the border size; with no color the separator
        // gets no background.
        val borderColor : Number? = if (dropdownTextField.viewStyle?.fieldStyle?.focusStyle?.borderStyle != null) {
            dropdownTextField.viewStyle?.fieldStyle?.focusStyle?.borderStyle?.color?.toInt()
        } else {
            dropdownTextField.viewStyle?.fieldStyle?.borderStyle?.color?.toInt()
        }
        viewSeparator?.layoutParams = layoutParams
        viewSeparator?.background = borderColor?.toInt()?.let { ColorDrawable(it) }
        popupDropdownField.editTextContainer.addView(viewSeparator)
    }

    fun getPopupFieldContainer(): RelativeLayout {
        return popupFieldContainer
    }

    val popupTextField: GBUIDropdownPopupField
        get() = popupDropdownField

    fun getDropdownPopupDirection(): DropdownPopupDirection {
        return dropdownPopupDirection
    }

    fun getPopupRecyclerView(): RecyclerView? {
        return recyclerView
    }

    /**
     * Reverses the opening: restores the source field's shadow, sets its state, then shrinks the
     * container and fades the copy before closing the window.
     */
    override fun dismiss() {
        // If the opening animation is still running, it is cancelled and the window is closed at
        // once.
        if (animatorSet.isRunning) {
            animatorSet.cancel()
            dismissPopup()
        }
        // Brings back the shadow that the opening animation faded to 0.
        dropdownTextField.externalShadowView.alpha = 1f

        val shadowSize = popupTextField.externalShadowView.shadowMarginBottom
        val height = popupTextField.editTextContainer.height - shadowSize

        // An empty text returns the source field to INACTIVE; any text marks it COMPLETE.
        if (dropdownTextField.getText().isEmpty()) {
            dropdownTextField.stateController.setState(GBUITextFieldState.States.INACTIVE.ordinal)
        } else {
            dropdownTextField.stateController.setState(GBUITextFieldState.States.COMPLETE.ordinal)
        }
        animatorSet = AnimatorSet()
        // The animated integer is used as the container's height, from its current height down to
        // the base edit text's height, for example 400 to 56 pixels over 150 ms.
        val rollUpAnimator = ObjectAnimator.ofInt(popupTextField.editTextContainer, "translationY", popupTextField.editTextContainer.height, popupTextField.baseEditText.height)
        val fadeOutAnimator = ObjectAnimator.ofFloat(popupTextField, "alpha", 1f, 0f)

        when (dropdownPopupDirection) {
            DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM -> {
                rollUpAnimator.addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    val layoutParams = popupTextField.editTextContainer?.layoutParams
                    layoutParams?.height = value
                    popupTextField.editTextContainer?.layoutParams = layoutParams
                }
            }
            DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP -> {
                rollUpAnimator.addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    val layoutParams = popupTextField.editTextContainer.layoutParams
                    layoutParams?.height = value
                    popupTextField.editTextContainer.layoutParams = layoutParams
                    // Keeps the field's bottom in place while it shrinks: with a 400 px container
                    // and an 8 px shadow, height is 392, so a value of 300 puts the field at y 92.
                    val y = height - value
                    popupTextField.y = y.toFloat()
                    // Early in the shrink, y is smaller than the base edit text; for example, with
                    // a 56 px edit text a value of 350 gives y 42 and a 42 px bottom padding.
                    if (y < popupTextField.baseEditText.height) {
                        popupTextField.editTextContainer.setPadding(0, 0, 0, y)
                    }
                }
            }
        }

        animatorSet.play(rollUpAnimator).with(fadeOutAnimator)
        animatorSet.duration = 150
        animatorSet.interpolator = LinearInterpolator()
        // The window is closed only when the animation ends, so the roll-up stays visible.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                dismissPopup()
            }
        })
        animatorSet.start()
    }

    private fun dismissPopup() {
        // Calls PopupWindow.dismiss directly, skipping the animated override, so the window closes
        // without starting a new animation.
        super.dismiss()
    }

    // Dismisses the popup as the result of an option being selected
    fun onOptionSelected() {
        // Read by the dismiss listener, which then calls onDismissBySelection and clears the flag.
        dismissBySelection = true
        dismiss()
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        // The animation starts after the window is shown, so its views are attached and measured.
        super.showAtLocation(parent, gravity, x, y)
        startAnimation()
    }

    private fun startAnimation() {
        animatorSet = AnimatorSet()
        // If the item height is 48 px and the border comes to 3 px, the container grows from 51 px
        // to 51 px plus dropdownHeight.
        val editTextContainerHeight = dropdownItemHeight + GBUiUtils.convertDpToPixel(dropdownBorderSize, context)
        val rollDownAnimator = ObjectAnimator.ofInt(popupTextField.editTextContainer, "translationY", editTextContainerHeight, (editTextContainerHeight + dropdownHeight).toInt())
        val fadeOutAnimator = ObjectAnimator.ofFloat(popupTextField, "alpha", 0f, 1f)
        // Fades out the source field's shadow while the popup copy fades in over it; dismiss
        // restores it.
        val elevationAnimator = ObjectAnimator.ofFloat(dropdownTextField.externalShadowView, "alpha", 1f, 0f)

        when (dropdownPopupDirection) {
            DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM -> {
                // Each frame sets the height, then scrolls the list so dropdownItemPosition stays
                // at the top as it grows.
                rollDownAnimator.addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    val layoutParams = popupTextField.editTextContainer.layoutParams
                    layoutParams.height = value
                    popupTextField.editTextContainer.layoutParams = layoutParams
                    (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(dropdownItemPosition, 0)
                }
            }
            DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP -> {
                // Starting position for the growing field: with a 51 px start, a 200 px
                // dropdownHeight and an 8 px shadow, y is 243.
                val y = editTextContainerHeight + dropdownHeight - dropdownTextField.externalShadowView.shadowMarginBottom
                popupTextField.y = y
                rollDownAnimator.addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    val layoutParams = popupTextField.editTextContainer?.layoutParams
                    layoutParams?.height = value
                    popupTextField.editTextContainer?.layoutParams = layoutParams
                    // Moves the field up by the current height so its bottom edge stays fixed: y
                    // goes from 192 at 51 px to -8 at 251 px.
                    popupTextField.y = y - value
                    (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(dropdownItemPosition, 0)
                }
            }
        }
        // All three animators run together over 300 ms at a constant rate.
        animatorSet.play(rollDownAnimator).with(fadeOutAnimator).with(elevationAnimator)
        animatorSet.duration = 300
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.start()
    }
}
