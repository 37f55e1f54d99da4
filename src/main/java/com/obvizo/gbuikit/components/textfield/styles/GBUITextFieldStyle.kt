/*
 * Styles a GBUITextField from a shared GBUIFieldStyle. It zeroes the built-in paddings and minimum
 * heights of the inner edit-text views, then applies per-size paddings, alignment, fonts,
 * background, border and shadow. The fieldStyle object is written to in place: inner paddings and
 * default fonts are stored back into it. Shape changes run background, then border, then shadow,
 * and the shadow step ends by recomputing the title, bottom and outer margins so the visible field
 * keeps its place. Subclasses supply the vertical paddings, the error animation and the
 * per-dimension layout through onFieldDimensionUpdate.
 */
package com.obvizo.gbuikit.components.textfield.styles

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.components.textfield.utils.GBUITextFieldUtils
import com.obvizo.gbuikit.states.GBUIStateV2
import com.obvizo.gbuikit.styles.GBUIBaseStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Holds the view and its GBUIFieldStyle; subclasses define size-specific vertical paddings and may
 * replace the horizontal ones, the states and the hint logic.
 */
abstract class GBUITextFieldStyle(
    view: GBUITextField,
    internal val fieldStyle: GBUIFieldStyle
) : GBUIBaseStyle<GBUITextField>(view) {


    /**
     * Clears every minimum height and padding first, so the size-based paddings applied afterwards
     * are the only spacing inside the field.
     */
    override fun initStyle() {
        view.simpleEditText.gravity = Gravity.TOP
        view.simpleEditText.minHeight = 0
        view.simpleEditText.minimumHeight = 0
        view.baseEditText.minimumHeight = 0
        view.editText.minimumHeight = 0
        view.animatedHint.gravity = Gravity.TOP
        view.animatedHint.minHeight = 0
        view.animatedHint.minimumHeight = 0

        // Clear paddings
        view.simpleEditText.setPadding(0, 0, 0, 0)
        view.hintView.setPadding(0, 0, 0, 0)
        view.animatedHint.setPadding(0, 0, 0, 0)

        view.baseEditText.setPadding(0, 0, 0, 0)
        view.editText.setPadding(0, 0, 0, 0)

        // A size missing from either map stores 0; the stored values are the raw map values, which
        // other methods treat as dp and convert to pixels.
        fieldStyle.fieldDimension.innerHPadding =
            getInnerHPaddings()[fieldStyle.fieldDimension.fieldSize] ?: 0
        fieldStyle.fieldDimension.innerVPadding =
            getInnerVPaddings()[fieldStyle.fieldDimension.fieldSize] ?: 0

        // Runs after the paddings are stored, so onFieldDimensionUpdate receives a fieldDimension
        // that already carries innerHPadding and innerVPadding.
        updateFieldDimension(dimension = fieldStyle.fieldDimension)
        updateFieldAlignment(newFieldAlignment = fieldStyle.fieldAlignment)

        // Sets the first hint visibility from the current text.
        requestHintUpdate()
    }

    abstract fun applyErrorAnimation()

    /**
     * Both indicators get the same square size from the dimen resource; the 12 dp gap sits on the
     * side facing the text: end of the left icon, start of the right one.
     */
    override fun initLayout() {
        val iconSize = view.resources.getDimensionPixelSize(R.dimen.gb_tf_indicator_size)
        val iconMarges = GBUiUtils.convertDpToPixel(12, view.context)
        (view.leftIndicator.layoutParams as RelativeLayout.LayoutParams).apply {
            width = iconSize
            height = iconSize
            topMargin = 0
            marginStart = 0
            marginEnd = iconMarges
        }
        (view.rightIndicator.layoutParams as RelativeLayout.LayoutParams).apply {
            width = iconSize
            height = iconSize
            topMargin = 0
            marginEnd = 0
            marginStart = iconMarges
        }
        view.editText.layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT

        (view.baseEditText.layoutParams as ViewGroup.MarginLayoutParams).apply {
            height = RelativeLayout.LayoutParams.WRAP_CONTENT
            marginStart = 0
            marginEnd = 0
        }
        view.simpleEditText.layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
    }

    /**
     * Vertical inner padding per field size; a size with no entry falls back to 0 in initStyle.
     */
    abstract fun getInnerVPaddings(): HashMap<GBUITextFieldDimension.FieldSize, Int>

    /**
     * Same 16 dp for every size by default; callers convert these values with convertDpToPixel.
     */
    open fun getInnerHPaddings(): HashMap<GBUITextFieldDimension.FieldSize, Int> =
        hashMapOf(
            GBUITextFieldDimension.FieldSize.SMALL to 16,
            GBUITextFieldDimension.FieldSize.MEDIUM to 16,
            GBUITextFieldDimension.FieldSize.LARGE to 16
        )

    /**
     * Insets the title and bottom container by the field padding plus the shadow margin on each
     * side, so they line up with the field drawn inside the shadow area. For example, if 16 dp
     * converts to 32 px and shadowMarginLeft is 6, both marginStarts become 38.
     */
    open fun updateViewMargins() {
        val hPadding = getInnerHPaddings()[fieldStyle.fieldDimension.fieldSize]
        val bottomLayoutParams = view.bottomContainer.layoutParams as ViewGroup.MarginLayoutParams
        val titleLayoutParams = view.titleOutView.layoutParams as ViewGroup.MarginLayoutParams
        // If the current size has no horizontal padding, title and bottom margins stay as they
        // are, but the outer shadow margins are still recomputed below.
        hPadding?.let {
            val hPaddingPx = GBUiUtils.convertDpToPixel(it, view.context)
            titleLayoutParams.apply {
                marginStart = hPaddingPx + view.externalShadowView.shadowMarginLeft
                marginEnd = hPaddingPx + view.externalShadowView.shadowMarginRight
            }
            // The title moves down by the top shadow margin and the bottom container moves up by
            // the bottom one, so neither sits in the shadow band.
            view.titleOutView.translationY =
                view.externalShadowView.shadowMarginTop.toFloat()

            bottomLayoutParams.apply {
                marginStart = hPaddingPx + view.externalShadowView.shadowMarginLeft
                marginEnd = hPaddingPx + view.externalShadowView.shadowMarginRight
            }
            view.bottomContainer.translationY =
                -view.externalShadowView.shadowMarginBottom.toFloat()
        }

        // View's margins
        updateShadowMargins()
    }

    /**
     * Does nothing until originalLeftMargin is recorded; once it is, the other three original
     * margins must also be non-null, as they are read with !!.
     */
    protected fun updateShadowMargins() {
        if (view.originalLeftMargin == null) {
            return
        }
        val leftMargin: Int
        val rightMargin: Int
        val defaultLayoutParams = view.layoutParams
        // Any alignment other than LEFT swaps the original left and right margins, mirroring the
        // field.
        if (fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.LEFT) {
            leftMargin = view.originalLeftMargin!!
            rightMargin = view.originalRightMargin!!
        } else {
            leftMargin = view.originalRightMargin!!
            rightMargin = view.originalLeftMargin!!
        }

        // Subtracting the shadow margins widens the view outward by the shadow area while the
        // field stays where the original margins put it. For example, original left 20 and
        // shadowMarginLeft 8 give leftMargin 12; a shadow margin larger than the original margin
        // gives a negative margin.
        if (view.externalShadowView.hasMargins()) {
            (defaultLayoutParams as ViewGroup.MarginLayoutParams).apply {
                this.leftMargin = leftMargin - view.externalShadowView.shadowMarginLeft
                this.rightMargin = rightMargin - view.externalShadowView.shadowMarginRight
                this.topMargin = view.originalTopMargin!! - view.externalShadowView.shadowMarginTop
                this.bottomMargin = view.originalBottomMargin!! - view.externalShadowView.shadowMarginBottom
            }
        } else {
            (defaultLayoutParams as ViewGroup.MarginLayoutParams).apply {
                this.leftMargin = leftMargin
                this.rightMargin = rightMargin
                this.bottomMargin = view.originalBottomMargin!!
                this.topMargin = view.originalTopMargin!!
            }
        }
        // Reassigning the layout params makes the parent lay out the view again with the new
        // margins.
        view.layoutParams = defaultLayoutParams
    }

    /**
     * A null background or shape falls back to a default instance.
     */
    fun updateBackgroundStyle(backgroundV2: GBUIBackgroundV2?, shape: GBUIShape?) {
        val background = backgroundV2 ?: GBUIBackgroundV2()
        val forgeShape = shape ?: GBUIShape()

        view.borderBackgroundView.setBackground(background, forgeShape)
    }

    fun updateBorderStyle(borderV2: GBUIBorderStyleV2?, shape: GBUIShape?) {
        // The border is copied so the error colour does not change the caller's style object; a
        // null border stays null, so no error colour is applied and initBorderByType receives
        // null.
        var forgeBorderV2: GBUIBorderStyleV2? = borderV2?.let {
            GBUIBorderStyleV2(it)
        }
        if (view.isError) {
            fieldStyle.errorColor?.let {
                forgeBorderV2?.color = it
            }
        }

        val forgeShape = shape ?: GBUIShape()
        view.borderBackgroundView.initBorderByType(forgeShape, forgeBorderV2)
    }

    /**
     * Copies the font before tinting it with the error colour, applies it to the outer title and
     * returns the font actually used.
     */
    open fun updateTitleFont(font: GBUIFont?): GBUIFont {
        val titleFont = font?.let {
            GBUIFont(it)
        } ?: GBUIFont()

        if (view.isError) {
            fieldStyle.errorColor?.let {
                titleFont.color = it
            }
        }

        view.titleOutView.setFont(titleFont)
        return titleFont
    }

    /**
     * The text uses the given font; the hint uses fieldStyle.font when it is set and otherwise the
     * same font. The layout hook then runs with the current fieldDimension.
     */
    fun updateFont(font: GBUIFont?) {
        val forgedFont = font ?: GBUIFont()

        view.editText.setFont(forgedFont)

        if (fieldStyle.font != null) {
            view.hintView.setFont(fieldStyle.font!!)
        } else {
            view.hintView.setFont(forgedFont)
        }
        onFieldDimensionUpdate()
    }

    /**
     * The helper text and the character counter share one copied font, tinted with the error
     * colour while the field is in error.
     */
    fun updateHelperFont(font: GBUIFont?) {
        var helperFont = font?.let {
            GBUIFont(it)
        } ?: GBUIFont()

        if (view.isError) {
            fieldStyle.errorColor?.let {
                helperFont.color = it
            }
        }
        view.helperView.setFont(helperFont)
        view.charCounterView.setFont(helperFont)
    }

    fun updateShadow(
        shadow: GBUIShadow?,
        newShape: GBUIShape,
        borderV2: GBUIBorderStyleV2?
    ) {
        // The inner shadow offset is the border width in pixels, or 0 with no border, so the
        // shadow starts outside the stroke.
        val innerShadowMargin = borderV2?.let { GBUiUtils.convertDpToPixel(it.size, view.context) }
            ?: 0
        view.externalShadowView.setShadow(
            shadow,
            newShape,
            innerShadowMargin
        )
        view.borderBackgroundView.setInnerShadow(
            shadow,
            newShape,
            innerShadowMargin
        )

        // Shadow margins may have changed, so the title, bottom and outer margins are rebuilt from
        // them.
        updateViewMargins()
    }

    /**
     * With any alignment other than LEFT, the left icon goes into the right slot; updateRightIcon
     * mirrors this.
     */
    fun updateLeftIcon(icon: GBUIIcon?) {
        when (fieldStyle.fieldAlignment) {
            GBUIFieldStyle.FieldAlignment.LEFT -> {
                view.editText.setLeftIcon(icon)
            }

            else -> {
                view.editText.setRightIcon(icon)
            }
        }
    }

    fun updateRightIcon(icon: GBUIIcon?) {
        when (fieldStyle.fieldAlignment) {
            GBUIFieldStyle.FieldAlignment.LEFT -> {
                view.editText.setRightIcon(icon)
            }

            else -> {
                view.editText.setLeftIcon(icon)
            }
        }
    }

    /**
     * A null dimension falls back to a default one. Only unset fonts receive the size defaults,
     * and only the horizontal padding changes, since top and bottom are copied from the current
     * padding.
     */
    fun updateFieldDimension(dimension: GBUITextFieldDimension?) {
        val newDimension = dimension ?: GBUITextFieldDimension()

        applyDefaultFonts(fieldSize = newDimension.fieldSize)

        getInnerHPaddings()[newDimension.fieldSize]?.let {
            GBUiUtils.convertDpToPixel(it, view.context).let { hPadding ->
                view.editText.setPadding(
                    hPadding,
                    view.editText.paddingTop,
                    hPadding,
                    view.editText.paddingBottom
                )
            }
        }
        // Receives the argument as given, so a subclass may get null here even though a default
        // dimension was used above.
        onFieldDimensionUpdate(dimension = dimension)
    }

    /**
     * Works on a copy of the shape, so the one-line change below never touches the caller's shape.
     */
    fun updateFieldShape(
        shape: GBUIShape?,
        background: GBUIBackgroundV2?,
        border: GBUIBorderStyleV2?,
        shadow: GBUIShadow?
    ) {
        GBUIShape(shape ?: GBUIShape()).let { forgeShape ->
            // A round one-line field gets a maximal custom radius instead
            if (forgeShape.shapeType == GBUIShape.ShapeType.ROUND && view.hasOneLineDisplay()) {
                forgeShape.shapeType = GBUIShape.ShapeType.CUSTOM
                forgeShape.customRadius = Int.MAX_VALUE
            }
            updateBackgroundStyle(background, forgeShape)
            updateBorderStyle(border, forgeShape)
            // Runs last because it finishes by recomputing the margins.
            updateShadow(shadow, forgeShape, border)
        }
    }

    // Allow to update or create a custom design for every field dimension.
    abstract fun onFieldDimensionUpdate(dimension: GBUITextFieldDimension? = fieldStyle.fieldDimension)

    /**
     * Inactive, Focus, Complete and Disabled, in that order; subclasses may return a different
     * list.
     */
    open fun getStates(): List<GBUIStateV2<GBUITextField>> {
        return arrayListOf(
            GBUITextFieldState.Inactive(view),
            GBUITextFieldState.Focus(view),
            GBUITextFieldState.Complete(view),
            GBUITextFieldState.Disabled(view)
        )
    }

    /**
     * The opposite parent rule is removed from the animated hint before the new one is added,
     * because a RelativeLayout rule stays set until it is removed.
     */
    fun updateFieldAlignment(newFieldAlignment: GBUIFieldStyle.FieldAlignment) {
        val layoutParams = view.animatedHint.layoutParams as RelativeLayout.LayoutParams
        when (newFieldAlignment) {
            GBUIFieldStyle.FieldAlignment.LEFT -> {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                view.titleOutView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                (view.titleOutView.layoutParams as RelativeLayout.LayoutParams)
                    .addRule(RelativeLayout.ALIGN_PARENT_START)

                view.simpleEditText.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                view.hintView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                view.titleInView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START

                // The bottom container's layout direction flips with the alignment, which swaps
                // the sides of its children, such as the helper text and the counter.
                view.bottomContainer.layoutDirection = View.LAYOUT_DIRECTION_LTR

                // The icons are set again because the slot each one uses depends on the alignment.
                updateLeftIcon(fieldStyle.iconLeft)
                updateRightIcon(fieldStyle.iconRight)
            }
            GBUIFieldStyle.FieldAlignment.RIGHT -> {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
                view.titleOutView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                (view.titleOutView.layoutParams as RelativeLayout.LayoutParams)
                    .addRule(RelativeLayout.ALIGN_PARENT_END)
                view.simpleEditText.textAlignment = View.TEXT_ALIGNMENT_VIEW_END

                view.hintView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                view.titleInView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END

                view.bottomContainer.layoutDirection = View.LAYOUT_DIRECTION_RTL

                updateLeftIcon(fieldStyle.iconLeft)
                updateRightIcon(fieldStyle.iconRight)
            }
            else -> {}
        }
    }

    /**
     * The hint shows only while the text is empty; it is made INVISIBLE rather than GONE, so it
     * keeps its space in the layout.
     */
    open fun requestHintUpdate() {
        view.hintView.visibility = if (view.getText().isEmpty()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Fills only fonts that are still null, so fonts set by the caller win. Defaults are written
     * into fieldStyle, so a later call with another size keeps the fonts chosen for the earlier
     * size.
     */
    fun applyDefaultFonts(fieldSize: GBUITextFieldDimension.FieldSize = fieldStyle.fieldDimension.fieldSize) {
        if (fieldStyle.titleFont == null) {
            fieldStyle.titleFont = GBUITextFieldUtils.getTitleDefaultFont(fieldSize)
        }
        if (fieldStyle.font == null) {
            fieldStyle.font = GBUITextFieldUtils.getPlaceholderDefaultFont(fieldSize)
        }
        if (fieldStyle.helperFont == null) {
            fieldStyle.helperFont = GBUITextFieldUtils.getHelperDefaultFont(fieldSize)
        }
    }
}
