/*
 * A sign-in button in dark or light style. initUI picks the palette and builds a state-dependent
 * rounded background. It tints the text and logo with the contrasting colour, caps the icon
 * height, sets localized text and bolds it. generateBackgroundDrawable and styleButtonContent are
 * the two steps initUI combines.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.SettingsConstants.AppleButtonStyle
import com.obvizo.v2.data.SettingsConstants.ButtonStyle

class GBAppleLoginButton : GBButtonIcon {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * Call after the view is created; each call rebuilds the background and restyles the content.
     */
    fun initUI(buttonType: AppleButtonStyle?, border: Boolean) {
        val dark = resources.getColor(R.color.apple_signin_dark_color)
        val light = resources.getColor(R.color.apple_signin_light_color)
        var drawable: StateListDrawable? = null

        // For null or any other style no background or colours are set, but icon height, text and
        // bold typeface are still applied.
        when (buttonType) {
            AppleButtonStyle.DARK -> {
                // Dark style: dark fill with light border, text and logo; the light branch swaps
                // the two colours.
                drawable = generateBackgroundDrawable(buttonType, dark, light, border)
                styleButtonContent(R.drawable.ic_apple_logo, light)
            }
            AppleButtonStyle.LIGHT -> {
                drawable = generateBackgroundDrawable(buttonType, light, dark, border)
                styleButtonContent(R.drawable.ic_apple_logo, dark)
            }
            else -> {
            }
        }

        iconView.maxHeight = resources.getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login)
        if (drawable != null) {
            background = drawable
        }
        text = Languages.getSigninWithApple()
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD)
    }


    /**
     * Builds a normal and a pressed shape of the same rounded square, the border being a 1 dp
     * stroke in the secondary colour.
     */
    private fun generateBackgroundDrawable(buttonType: AppleButtonStyle?, primaryColor: Int, secondaryColor: Int, border: Boolean): StateListDrawable? {
        val drawable = StateListDrawable()

        val button: GradientDrawable = UiUtils.generateShape(context, ButtonStyle.SQUARE_ROUNDED_NORMAL)
        button.setColor(primaryColor)
        if (border) {
            button.setStroke(UiUtils.convertDpToPixel(1f, context), secondaryColor)
        }

        val touched: GradientDrawable = UiUtils.generateShape(context, ButtonStyle.SQUARE_ROUNDED_NORMAL)
        // Pressed state lightens a dark fill and darkens a light one, so the press is visible
        // either way.
        if (buttonType == AppleButtonStyle.DARK) {
            touched.setColor(UiUtils.getLightenColor(primaryColor))
        } else {
            touched.setColor(UiUtils.getDarkenColor(primaryColor))
        }
        if (border) {
            touched.setStroke(UiUtils.convertDpToPixel(1f, context), secondaryColor)
        }

        // StateListDrawable uses the first matching entry, so activated wins over pressed, and the
        // empty state set must come last as the fallback.
        drawable.setExitFadeDuration(100)
        drawable.addState(intArrayOf(android.R.attr.state_activated), button)
        drawable.addState(intArrayOf(android.R.attr.state_pressed), touched)
        drawable.addState(intArrayOf(), button)

        return drawable
    }

    /**
     * Passing -1 keeps the current icon image, yet the colour filter below still tints it.
     */
    fun styleButtonContent(icon: Int, fontColor: Int) {
        mTextView.setTextColor(fontColor)
        if (icon != -1) {
            val drawable = DataManager.getVectorDrawableFromResource(icon)
            mIconView.setImageDrawable(drawable)
        }
        // SRC_IN keeps the icon's shape but paints it in the text colour.
        mIconView.setColorFilter(fontColor, PorterDuff.Mode.SRC_IN)
    }
}
