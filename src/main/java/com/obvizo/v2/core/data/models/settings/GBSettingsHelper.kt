/*
 * Holds the default colours and font sizes for settings models, and builds default fonts,
 * backgrounds, icons and states from them. The three size-dependent font builders pick a title,
 * main or helper size from a SMALL, MEDIUM or LARGE field dimension. GBSettingsSelectionBox calls
 * these builders for its fallback fonts while parsing. The remaining builders turn parsed field
 * and selection box settings into UI-kit style objects. They hand each part to GBUISettingsHelper
 * and map a right-alignment flag onto the field alignment.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStateStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.v2.core.data.models.GBIcon

object GBSettingsHelper {
    /**
     * These defaults are private vars, but nothing in this object reassigns them, so every builder
     * below returns the same values on each call.
     */
    private var DEFAULT_BACKGROUND_COLOR = Color.parseColor("#ffffff")
    private var DEFAULT_FONT_COLOR = Color.parseColor("#888888")
    private var DEFAULT_FONT_HELPER_COLOR = Color.parseColor("#666666")
    private var DEFAULT_FONT_TITLE_COLOR = Color.parseColor("#666666")
    private var DEFAULT_ERROR_COLOR = Color.parseColor("#ea3c2a")

    /**
     * Sizes come in triples per field size, in the order title, main, helper: small is 11/14/11,
     * medium is 12/16/12 and large is 13/19/13.
     */
    private var DEFAULT_SMALL_TITLE_FONT_SIZE = 11
    private var DEFAULT_SMALL_FONT_SIZE = 14
    private var DEFAULT_SMALL_HELPER_FONT_SIZE = 11

    private var DEFAULT_MEDIUM_TITLE_FONT_SIZE = 12
    private var DEFAULT_MEDIUM_FONT_SIZE = 16
    private var DEFAULT_MEDIUM_HELPER_FONT_SIZE = 12

    private var DEFAULT_LARGE_TITLE_FONT_SIZE = 13
    private var DEFAULT_LARGE_FONT_SIZE = 19
    private var DEFAULT_LARGE_HELPER_FONT_SIZE = 13

    fun getDEFAULT_ERROR_COLOR(): Int {
        return DEFAULT_ERROR_COLOR
    }

    /**
     * Uses the medium main size 16 and the main font colour rather than the title colour, so it
     * does not vary with field size.
     */
    fun buildDefaultSettingsHeaderTitleFont(): GBSettingsFont {
        return GBSettingsFont("", "", DEFAULT_FONT_COLOR, DEFAULT_MEDIUM_FONT_SIZE)
    }

    /**
     * Pairs the helper colour with the small main size 14, not with a helper size.
     */
    fun buildDefaultSettingsHeaderHelperFont(): GBSettingsFont {
        return GBSettingsFont("", "", DEFAULT_FONT_HELPER_COLOR, DEFAULT_SMALL_FONT_SIZE)
    }

    /**
     * Starts from an empty image URL, full opacity and the default background colour.
     */
    fun buildDefaultSettingsBackground(): GBSettingsBackground {
        return GBSettingsBackground().apply {
            this.image = GBSettingsImage().apply { this.imageUrl = "" }
            this.opacity = 1.0f
            this.color = DEFAULT_BACKGROUND_COLOR
        }
    }

    /**
     * Maps the field size to a main size; for example, LARGE gives 19. Because size_ starts at the
     * small value and the else branch is empty, any FieldSize other than the three listed gets 14.
     */
    fun buildDefaultSettingsFont(size: GBUITextFieldDimension.FieldSize): GBSettingsFont {
        var size_ = DEFAULT_SMALL_FONT_SIZE
        when (size) {
            GBUITextFieldDimension.FieldSize.SMALL -> size_ = DEFAULT_SMALL_FONT_SIZE
            GBUITextFieldDimension.FieldSize.MEDIUM -> size_ = DEFAULT_MEDIUM_FONT_SIZE
            GBUITextFieldDimension.FieldSize.LARGE -> size_ = DEFAULT_LARGE_FONT_SIZE
            else -> {}
        }
        return GBSettingsFont("", "", DEFAULT_FONT_COLOR, size_)
    }

    /**
     * Same mapping for helper text: MEDIUM gives 12, and any unlisted size keeps 11.
     */
    fun buildDefaultSettingsHelperFont(size: GBUITextFieldDimension.FieldSize): GBSettingsFont {
        var size_ = DEFAULT_SMALL_HELPER_FONT_SIZE
        when (size) {
            GBUITextFieldDimension.FieldSize.SMALL -> size_ = DEFAULT_SMALL_HELPER_FONT_SIZE
            GBUITextFieldDimension.FieldSize.MEDIUM -> size_ = DEFAULT_MEDIUM_HELPER_FONT_SIZE
            GBUITextFieldDimension.FieldSize.LARGE -> size_ = DEFAULT_LARGE_HELPER_FONT_SIZE
            else -> {}
        }
        return GBSettingsFont("", "", DEFAULT_FONT_HELPER_COLOR, size_)
    }

    /**
     * Same mapping for titles, with the title colour: LARGE gives 13, and any unlisted size keeps
     * 11.
     */
    fun buildDefaultSettingsTitleFont(size: GBUITextFieldDimension.FieldSize): GBSettingsFont {
        var size_ = DEFAULT_SMALL_TITLE_FONT_SIZE
        when (size) {
            GBUITextFieldDimension.FieldSize.SMALL -> size_ = DEFAULT_SMALL_TITLE_FONT_SIZE
            GBUITextFieldDimension.FieldSize.MEDIUM -> size_ = DEFAULT_MEDIUM_TITLE_FONT_SIZE
            GBUITextFieldDimension.FieldSize.LARGE -> size_ = DEFAULT_LARGE_TITLE_FONT_SIZE
            else -> {}
        }
        return GBSettingsFont("", "", DEFAULT_FONT_TITLE_COLOR, size_)
    }

    fun buildDefaultSettingsIcon(color: Int): GBIcon {
        return GBIcon().apply { this.color = color }
    }

    /**
     * Each object argument is passed through its type's one-argument constructor before being
     * stored, while the three colours are stored as given; note that the right icon is set before
     * the left one.
     */
    fun buildDefaultSettingsState(
        defaultBackground: GBSettingsBackground,
        defaultBorder: GBSettingsBorder,
        fontColor: Int,
        helperColor: Int,
        titleColor: Int,
        defaultShadow: GBSettingsShadow,
        defaultIconLeft: GBIcon,
        defaultIconRight: GBIcon
    ): GBSettingsState {
        val state = GBSettingsState()
        state.background = GBSettingsBackground(defaultBackground)
        state.border = GBSettingsBorder(defaultBorder)
        state.fontColor = fontColor
        state.helperColor = helperColor
        state.titleColor = titleColor
        state.shadow = GBSettingsShadow(defaultShadow)
        state.iconRight = GBIcon(defaultIconRight)
        state.iconLeft = GBIcon(defaultIconLeft)
        return state
    }

    /**
     * Converts a parsed field into a UI-kit field style, building each part through
     * GBUISettingsHelper from the matching field setting.
     */
    fun buildGBFieldStyle(gbSettingsField: GBSettingsField, alignRight: Boolean): GBUIFieldStyle {
        return GBUIFieldStyle().apply {
            // The field size is passed along with zeros for the other two dimension arguments.
            fieldDimension = GBUITextFieldDimension(gbSettingsField.size, 0, 0)
            fieldShape = GBUISettingsHelper.buildGBUIShape(gbSettingsField.shape)
            font = GBUISettingsHelper.buildGBUIFont(gbSettingsField.font)
            helperFont = GBUISettingsHelper.buildGBUIFont(gbSettingsField.helperFont)
            titleFont = GBUISettingsHelper.buildGBUIFont(gbSettingsField.titleFont)
            borderStyle = GBUISettingsHelper.buildGBUIBorder(gbSettingsField.border)
            backgroundStyle = GBUISettingsHelper.buildGBUIBackground(gbSettingsField.background)
            iconLeft = GBUISettingsHelper.buildGBUIIcon(gbSettingsField.iconLeft)
            iconRight = GBUISettingsHelper.buildGBUIIcon(gbSettingsField.iconRight)
            shadow = GBUISettingsHelper.buildGBUIShadow(gbSettingsField.shadow)
            // Focus, complete and disabled are each built from their own state settings plus the
            // same three base fonts of the field: main, helper and title.
            focusStyle = GBUISettingsHelper.buildGBUISettingsState(
                gbSettingsField.focus,
                gbSettingsField.font,
                gbSettingsField.helperFont,
                gbSettingsField.titleFont
            )
            completeStyle = GBUISettingsHelper.buildGBUISettingsState(
                gbSettingsField.complete,
                gbSettingsField.font,
                gbSettingsField.helperFont,
                gbSettingsField.titleFont
            )
            disableStyle = GBUISettingsHelper.buildGBUISettingsState(
                gbSettingsField.disabled,
                gbSettingsField.font,
                gbSettingsField.helperFont,
                gbSettingsField.titleFont
            )
            errorColor = GBUIColor(gbSettingsField.errorColor)
            // A true alignRight gives RIGHT and false gives LEFT; the selection box builder below
            // uses the same mapping.
            fieldAlignment =
                    if (alignRight) GBUIFieldStyle.FieldAlignment.RIGHT else GBUIFieldStyle.FieldAlignment.LEFT
        }
    }
    
    /**
     * Only textFont, color, size, shape and selectedState are read from the parsed selection box
     * here.
     */
    fun buildGBSelectionBoxFieldStyle(style: GBSettingsSelectionBox, alignRight: Boolean): GBUISelectionBoxStyle {
        return GBUISelectionBoxStyle().apply {
            font = GBUISettingsHelper.buildGBUIFont(style.textFont)
            color = style.color
            // valueOf looks up by exact name, so the string form of the field size must name a
            // GBUISelectionBoxDimension constant, or valueOf throws IllegalArgumentException.
            boxDimension = GBUISelectionBoxStyle.GBUISelectionBoxDimension.valueOf(style.size.toString())
            shape = GBUISettingsHelper.buildGBUIShape(style.shape)
            selectedState = buildGBSelectionBoxSelectedFieldStyle(style.selectedState, style.textFont)
            fieldAlignment =
                    if (alignRight) GBUIFieldStyle.FieldAlignment.RIGHT else GBUIFieldStyle.FieldAlignment.LEFT
        }
    }
    
    /**
     * Starts from the box's text font and replaces only its colour with the state's text colour.
     * If buildGBUIFont yields null, the ?. skips that override and font stays null.
     */
    fun buildGBSelectionBoxSelectedFieldStyle(stateStyle: GBSettingsSelectionBoxState, font: GBSettingsFont): GBUISelectionBoxStateStyle {
        return GBUISelectionBoxStateStyle().apply {
            this.font = GBUISettingsHelper.buildGBUIFont(font)
            this.font?.color = stateStyle.textColor
            this.color = stateStyle.color
        }
    }

}
