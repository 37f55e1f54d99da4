package com.obvizo.gbuikit.material.edittext.outlined

import android.graphics.Color
import android.util.SparseArray
import android.view.View

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBAnimationHandler
import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.borders.GBUICroppedBorder
import com.obvizo.gbuikit.material.edittext.GBUIMatEditText
import com.obvizo.gbuikit.material.edittext.GBUIMatEditTextStyle
import com.obvizo.gbuikit.material.edittext.outlined.animations.GBUIMatEditTextAnimationScaleTranslate
import com.obvizo.gbuikit.material.edittext.outlined.animations.GBUIMatEditTextAnimationScaleTranslateOriginalPosition
import com.obvizo.gbuikit.material.edittext.outlined.animations.GBUIMatEditTextStaticScaleTranslate
import com.obvizo.gbuikit.states.GBUIState
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIBorderStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUIDimension

/**
 * Outlined material field: a transparent box with a border in the state's color; the hint sits in
 * the box while the field is empty and unfocused, otherwise it moves up onto the border, which is
 * cut where the hint stands.
 */
class GBUIMatEditTextOutlined(matEditText: GBUIMatEditText) : GBUIMatEditTextStyle(matEditText) {

    private val border = GBUICroppedBorder(matEditText.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded))
    private val borderStyle = GBUIBorderStyle(
        matEditText.resources.getDimensionPixelSize(R.dimen.gb_border_normal_width),
        matEditText.resources.getDimensionPixelSize(R.dimen.gb_border_corner_radius_squarerounded),
        GBUIColor()
    )
    private val states = SparseArray<GBUIState>()
    /** Whether the hint is drawn on the border (null before the first state is drawn). */
    private var hintRaised: Boolean? = null

    init {
        states.put(0, OutlinedState { matEditText.normalColor })
        states.put(1, OutlinedState { matEditText.selectedColor })
        states.put(2, OutlinedState { matEditText.disabledColor })
    }

    override fun getGBBackground(): GBUIBackground = GBUIBackground(GBUIBackground.BackgroundType.SQUAREROUNDED, GBUIColor(Color.TRANSPARENT))

    override fun getGBBorder(): GBUIBaseBorder = border

    override fun getGBBorderStyle(): GBUIBorderStyle = borderStyle

    override fun getGBStates(): SparseArray<GBUIState> = states

    override fun init() {
        // The hint shrinks towards its start edge.
        matEditText.hintView.pivotX = 0f
        matEditText.hintView.pivotY = 0f
    }

    /**
     * Distance from the hint's top to the border line, the way up of a raised hint.
     */
    private fun getRaiseDimension(): GBUIDimension {
        val hint = matEditText.hintView
        var top = hint.top
        var parent = hint.parent
        val container = matEditText.getBackgroundView()
        while (parent is View && parent !== container && parent !== matEditText) {
            top += parent.top
            parent = parent.parent
        }
        return GBUIDimension(hint.width, top + hint.height / 2)
    }

    private fun drawHint(raised: Boolean, animate: Boolean) {
        val hint = matEditText.hintView
        val handler = GBAnimationHandler(hint)
        val dimension = getRaiseDimension()
        when {
            !animate -> handler.addAnimation(GBUIMatEditTextStaticScaleTranslate(if (raised) dimension else null))
            raised -> handler.addAnimation(GBUIMatEditTextAnimationScaleTranslate(dimension))
            else -> handler.addAnimation(GBUIMatEditTextAnimationScaleTranslateOriginalPosition())
        }
        handler.play()

        // The border is cut under the raised hint, which is drawn smaller.
        val scale = matEditText.resources.getDimension(R.dimen.gb_matedittext_scaled_hint_textsize) / hint.textSize.coerceAtLeast(1f)
        val padding = matEditText.resources.getDimensionPixelSize(R.dimen.gb_matedittext_bordercut_padding)
        val start = getHintStartInContainer() - padding
        border.setBlank(raised, start, (hint.width * scale).toInt() + 2 * padding)
        border.invalidateSelf()
    }

    private fun getHintStartInContainer(): Int {
        val hint = matEditText.hintView
        var left = hint.left
        var parent = hint.parent
        val container = matEditText.getBackgroundView()
        while (parent is View && parent !== container && parent !== matEditText) {
            left += parent.left
            parent = parent.parent
        }
        return left
    }

    /**
     * One state: its border color (the error color while the field is in error), the hint up when
     * the field has focus or text.
     */
    private inner class OutlinedState(private val color: () -> GBUIColor) : GBUIState() {

        override fun applyStateStyle(isRefresh: Boolean) {
            val stateColor = if (matEditText.errorEnabled) matEditText.errorColor else color()
            borderStyle.color = stateColor
            matEditText.getBackgroundView()?.setBorderColor(stateColor)
            matEditText.hintView.setTextColor(stateColor.toInt())

            val raised = matEditText.editText.hasFocus() || matEditText.getText().isNotEmpty()
            if (hintRaised != raised) {
                // The first drawing and a hidden field are not animated.
                drawHint(raised, hintRaised != null && getShouldAnimate() && matEditText.isShown)
                hintRaised = raised
            }
        }
    }
}
