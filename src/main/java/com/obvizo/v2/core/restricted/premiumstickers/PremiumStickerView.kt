/*
 * Builds a premium marker: each constructor inflates the sticker layout into this RelativeLayout,
 * finds its text view and styles that view's font, text, alignment and background from Settings.
 * The three constructors repeat the same steps and differ only in the superclass call, so a
 * styling change has to be made in all three. The background follows the sticker shape setting:
 * square corners, a 25dp corner radius, or a rounded gradient. After construction, setAlignment
 * can move the sticker inside the layout and realign its text.
 */
package com.obvizo.v2.core.restricted.premiumstickers

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.PremiumStickerShape

/**
 * The PremiumStickerView indicates that the content is premium
 */
class PremiumStickerView : RelativeLayout {
    /**
     * Assigned in every constructor right after inflation and before any other use; setAlignment
     * relies on it being set.
     */
    private lateinit var stickerTextView : GBTextView

    /**
     * Instantiates a new Premium sticker view.
     */
    constructor(context: Context) : super(context) {
        // Passing true attaches the inflated layout to this view, which the findViewById call
        // below needs in order to find the text view.
        LayoutInflater.from(context).inflate(R.layout.premium_sticker_view, this, true)

        // The cast throws if the view with this id in the layout is not a GBTextView.
        stickerTextView =  findViewById<View>(R.id.view_premium_sticker_text) as GBTextView
        stickerTextView.setGBSettingsFont(Settings.getGbsettingsRestrictedContentPremiumStickerDetailTextFont())
        stickerTextView.setText(Settings.getGbsettingsRestrictedContentPremiumStickerDetailText())
        // Start alignment is the default until setAlignment changes it.
        stickerTextView.textAlignment = TEXT_ALIGNMENT_TEXT_START

        // The raw shape setting is converted to a PremiumStickerShape here, and the when below
        // sets a background only for the three shapes it names.
        val shape = Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape())
        val gradient = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val stickerBackgroundColor = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()

        when (shape) {
            // SHARP passes 0 as the corner value, which gives square corners, while ROUND passes
            // 25dp converted to pixels for the device's screen density.
            PremiumStickerShape.SHARP -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(gradient, stickerBackgroundColor, 0)
            PremiumStickerShape.ROUND -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(gradient, stickerBackgroundColor, UiUtils.convertDpToPixel(25f))
            PremiumStickerShape.ROUNDED -> stickerTextView.background = UiUtils.generateRoundedGradientBackground(gradient, stickerBackgroundColor)
        }
    }

    /**
     * Instantiates a new Premium sticker view.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Same steps as the one-argument constructor; only the superclass call differs, which also
        // passes the XML attributes.
        LayoutInflater.from(context).inflate(R.layout.premium_sticker_view, this, true)

        stickerTextView =  findViewById<View>(R.id.view_premium_sticker_text) as GBTextView
        stickerTextView.setGBSettingsFont(Settings.getGbsettingsRestrictedContentPremiumStickerDetailTextFont())
        stickerTextView.setText(Settings.getGbsettingsRestrictedContentPremiumStickerDetailText())
        stickerTextView.textAlignment = TEXT_ALIGNMENT_TEXT_START

        val shape = Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape())
        val gradient = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val stickerBackgroundColor = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()

        when (shape) {
            PremiumStickerShape.SHARP -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(gradient, stickerBackgroundColor, 0)
            PremiumStickerShape.ROUND -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(gradient, stickerBackgroundColor, UiUtils.convertDpToPixel(25f))
            PremiumStickerShape.ROUNDED -> stickerTextView.background = UiUtils.generateRoundedGradientBackground(gradient, stickerBackgroundColor)
        }
    }

    /**
     * Instantiates a new Premium sticker view.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Same steps again; this superclass call also passes the default style attribute.
        LayoutInflater.from(context).inflate(R.layout.premium_sticker_view, this, true)

        stickerTextView =  findViewById<View>(R.id.view_premium_sticker_text) as GBTextView
        stickerTextView.setGBSettingsFont(Settings.getGbsettingsRestrictedContentPremiumStickerDetailTextFont())
        stickerTextView.setText(Settings.getGbsettingsRestrictedContentPremiumStickerDetailText())
        stickerTextView.textAlignment = TEXT_ALIGNMENT_TEXT_START

        val shape = Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape())
        val gradient = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val stickerBackgroundColor = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()

        when (shape) {
            PremiumStickerShape.SHARP -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(gradient, stickerBackgroundColor, 0)
            PremiumStickerShape.ROUND -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(gradient, stickerBackgroundColor, UiUtils.convertDpToPixel(25f))
            PremiumStickerShape.ROUNDED -> stickerTextView.background = UiUtils.generateRoundedGradientBackground(gradient, stickerBackgroundColor)
        }
    }

    /**
     * Maps "center", "left" and "right" to both the layout gravity, which places the sticker
     * inside this view, and the text alignment. The match is exact and case-sensitive, so any
     * other string, such as "Center", leaves both unchanged.
     */
    fun setAlignment(align: String){
        when (align) {
            "center" -> {
                gravity = Gravity.CENTER
                stickerTextView.textAlignment = TEXT_ALIGNMENT_CENTER
            }
            "left" -> {
                // Left and right use START and END, so they swap sides in right-to-left layouts.
                gravity = Gravity.START
                stickerTextView.textAlignment = TEXT_ALIGNMENT_TEXT_START
            }
            "right" -> {
                gravity = Gravity.END
                stickerTextView.textAlignment = TEXT_ALIGNMENT_TEXT_END
            }
        }
    }
}
