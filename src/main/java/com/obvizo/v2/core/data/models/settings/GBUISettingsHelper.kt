/*
 * Converts settings model objects (font, background, gradient, image, icon, shape, border, shadow,
 * offset and text field state) into the matching GBUI kit style objects. The builders compose one
 * another: buildGBUIBackground calls the gradient and image builders, and buildGBUISettingsState
 * calls the background, border, font, shadow and icon builders to assemble one text field state
 * style. Two builders change their inputs: buildGBUIImage replaces a null or empty image URL on
 * the passed object, and buildGBUISettingsState writes the state's colors into the three font
 * objects it receives, which keep those colors after the call.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Bitmap

import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIImage
import com.obvizo.gbuikit.styles.GBUIOffset
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.GBIcon

object GBUISettingsHelper {

    /************************************************************************************
     * toGBUIFont
     ************************************************************************************/

    fun buildGBUIFont(gbSettingsFont: GBSettingsFont): GBUIFont {
        // The settings size is converted to Float, and the raw color value is wrapped in a
        // GBUIColor, so callers pass the settings font unchanged.
        return GBUIFont(gbSettingsFont.typeFace, GBUIColor(gbSettingsFont.color), gbSettingsFont.size.toFloat())
    }

    /************************************************************************************
     * toGBUIBackground
     ************************************************************************************/
    fun buildGBUIBackground(gbSettingsBackground : GBSettingsBackground): GBUIBackgroundV2 {
        // The gradient and image are built by the sibling builders, so an image URL missing here
        // is normalised on the passed background's image object as a side effect.
        val gradient = buildGBUIGradient(gbSettingsBackground.gradient)
        val color = GBUIColor(gbSettingsBackground.color)
        val opacity = gbSettingsBackground.opacity
        val image = buildGBUIImage(gbSettingsBackground.image)

        // Arguments go to GBUIBackgroundV2 positionally, in the order color, opacity, gradient,
        // image, which differs from the order they are computed above.
        return GBUIBackgroundV2(color, opacity, gradient, image)
    }

    /************************************************************************************
     * toGBUIGradient
     ************************************************************************************/

    fun buildGBUIGradient(gbSettingsGradient: GBSettingsGradient): GBUIGradient {
        // Each argument is passed through positionally with no checks, so a disabled gradient
        // still carries its colors and points.
        return GBUIGradient(
            gbSettingsGradient.isEnabled ,
            gbSettingsGradient.colors ,
            gbSettingsGradient.startPointX,
            gbSettingsGradient.startPointY,
            gbSettingsGradient.endPointX,
            gbSettingsGradient.endPointY
        )
    }


    /************************************************************************************
     * toGBUIImage
     ************************************************************************************/

    fun buildGBUIImage(gbSettingsImage: GBSettingsImage): GBUIImage {

        val bitmap: Bitmap?
        // Setup Image
        // Case : Image url set, use the cached settings bitmap when available
        if (!gbSettingsImage.imageUrl.isNullOrEmpty()) {
            // A URL that has a bitmap in the DataManager settings cache yields a bitmap-backed
            // image; otherwise the image is built from the URL string instead.
            bitmap = DataManager.instance().getSettingsBitmap(gbSettingsImage.imageUrl)
            if (bitmap != null)
                return GBUIImage(bitmap)
            else
                return GBUIImage(gbSettingsImage.imageUrl)

        } else {
            // Null and empty URLs are both written back to the caller's object as an empty string,
            // so GBUIImage always receives a non-null value and the settings object stays non-null
            // afterwards.
            gbSettingsImage.imageUrl = ""
            return GBUIImage(gbSettingsImage.imageUrl)
        }
    }

    /************************************************************************************
     * toGBUIIcon
     ************************************************************************************/

    fun buildGBUIIcon(gbIcon: GBIcon): GBUIIcon {

        // Build Image
        val image = buildGBUIImage(GBSettingsImage())

        // The icon starts from a default GBSettingsImage; its bitmap is replaced by the cached
        // settings icon only when the icon key passes Utils.isStringValid, so an invalid key
        // leaves the default image in place.
        if (Utils.isStringValid(gbIcon.iconKey))
            image.bitmap = DataManager.instance().getSettingsIcon(gbIcon)

        // Build Icon
        return GBUIIcon(image = image)
    }

    /************************************************************************************
     * toGBUIShape
     ************************************************************************************/

    fun buildGBUIShape(gbSettingsShape: GBSettingsShape): GBUIShape {
        return GBUIShape(shapeType = gbSettingsShape.type, customRadius = gbSettingsShape.radius)
    }

    /**
     * Declared inside the object, this extension can only be called where GBUISettingsHelper's
     * members are in scope, and it simply delegates to buildGBUIShape.
     */
    fun GBSettingsShape.toGBUIShape(): GBUIShape {
        return buildGBUIShape(this)
    }

    /************************************************************************************
     * toGBUIBorder
     ************************************************************************************/

    fun buildGBUIBorder(gbSettingsBorder: GBSettingsBorder): GBUIBorderStyleV2 {
        // Only size and color are carried over into the border style.
        return GBUIBorderStyleV2(size = gbSettingsBorder.size, color = GBUIColor(gbSettingsBorder.color))
    }

    /************************************************************************************
     * toGBUIShadow
     ************************************************************************************/

    fun buildGBUIShadow(gbSettingsShadow: GBSettingsShadow): GBUIShadow {

        // Only the CUSTOM level copies offset, blur and opacity from settings. Any other level
        // passes its type and leaves those three arguments unset, so the settings values for them
        // are ignored.
        if (gbSettingsShadow.type == GBUIShadow.ShadowLevels.CUSTOM) {
            return GBUIShadow (
                enabled = gbSettingsShadow.isEnabled,
                position = gbSettingsShadow.position,
                color = GBUIColor(gbSettingsShadow.color),
                offsetY = buildGBUIOffset(gbSettingsShadow.offset),
                blur = gbSettingsShadow.blur,
                opacity = gbSettingsShadow.opacity
            )
        } else {
            return GBUIShadow (
                enabled = gbSettingsShadow.isEnabled,
                type = gbSettingsShadow.type,
                position = gbSettingsShadow.position,
                color = GBUIColor(gbSettingsShadow.color)
            )
        }
    }


    /************************************************************************************
     * toGBUIOffset
     ************************************************************************************/

    fun buildGBUIOffset(gbSettingsOffset: GBSettingsOffset): GBUIOffset {
        // The offset goes through the getter methods rather than direct properties.
        return GBUIOffset(x = gbSettingsOffset.getX(), y = gbSettingsOffset.getY())
    }


    /************************************************************************************
     * GBUITextFieldStateStyle
     ************************************************************************************/

    fun buildGBUISettingsState(gbSettingsState: GBSettingsState, gbSettingsFont: GBSettingsFont, gbSettingsHelperFont: GBSettingsFont, gbSettingsTitleFont: GBSettingsFont): GBUITextFieldStateStyle {

        // Update states colors
        gbSettingsFont.color = gbSettingsState.fontColor
        // The colors must be written before the fonts are built on the next line. Because the
        // caller's font objects are mutated, reusing them for another state overwrites these
        // colors, but each call reads them immediately.
        gbSettingsHelperFont.color = gbSettingsState.helperColor
        gbSettingsTitleFont.color = gbSettingsState.titleColor

        // Each part of the state style comes from its own builder, and both icons come from the
        // state's iconLeft and iconRight through buildGBUIIcon.
        return GBUITextFieldStateStyle(background = buildGBUIBackground(gbSettingsState.background), border = buildGBUIBorder(gbSettingsState.border), font = buildGBUIFont(gbSettingsFont), titleFont = buildGBUIFont(gbSettingsTitleFont), helperFont = buildGBUIFont(gbSettingsHelperFont), shadow = buildGBUIShadow(gbSettingsState.shadow), iconLeft = buildGBUIIcon(gbSettingsState.iconLeft), iconRight = buildGBUIIcon(gbSettingsState.iconRight))
    }

}
