/*
 * Holds the colours, fonts, images and shadow used to draw floating tab bar cells for one browsing
 * mode. generateParameters fills the private fields and lateinit properties from BrowsingSettings
 * for the given mode type, and the read-only getters expose them. The values fall into three
 * groups: the bar background and border, the overridable item, and the other items. Nothing is
 * filled by the constructor, so callers must run generateParameters before reading any lateinit
 * property.
 */
package com.obvizo.v2.core.roots.floatingtabbar.common

import androidx.annotation.ColorInt
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.BrowsingSettingsConstants.ShowTitleType
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

/**
 * Extends the base indicator UI parameters and also sets their inherited mBackgroundShape during
 * generateParameters.
 */
class FloatingTabBarBaseElementUIParams :
    GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters() {
    val backgroundColor: Int
        get() = mBackgroundColor
    val backgroundGradient: GBSettingsGradient?
        get() = mBackgroundGradient
    val borderColor: Int
        get() = mBorderColor

    /**
     * Like the other lateinit properties below, this is assigned only in generateParameters;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var shadow: GBSettingsShadow
    val bulletColor: Int
        get() = mBulletColor
    val bulletBackgroundColor: Int
        get() = mBulletBackgroundColor

    lateinit var overridableIcon: GBSettingsImage

    lateinit var overridableTitleFont: GBSettingsFont

    val overridableIconNormalColor: Int
        get() = mOverridableIconNormalColor
    val overridableIconSelectedColor: Int
        get() = mOverridableIconSelectedColor

    /**
     * Nullable and externally read-only; it stays null until generateParameters assigns it, and
     * the assigned value may itself be null.
     */
    var overridableSelectedBackgroundImage: GBSettingsImage? = null
        private set
    val overridableSelectedBackgroundColor: Int
        get() = mOverridableSelectedBackgroundColor

    lateinit var otherOverridableIcon: GBSettingsImage

    lateinit var otherOverridableTitleFont: GBSettingsFont
    val otherOverridableIconNormalColor: Int
        get() = mOtherOverridableIconNormalColor
    val otherBackgroundColor: Int
        get() = mOtherBackgroundColor
    val otherBackgroundEffect: BrowsingSettings.BrowsingBgEffectType
        get() = mOtherBackgroundEffect
    val otherShowIcon: Boolean
        get() = mOtherShowIcon

    /**
     * Starts as ALWAYS and is replaced with the mode's setting when generateParameters runs.
     */
    var showTitleType: ShowTitleType = ShowTitleType.ALWAYS
        private set
    val otherCellBackgroundColor: Int
        get() = mOtherCellBackgroundColor
    val otherCloseIconColor: Int
        get() = mOtherCloseIconColor

    /**
     * The backing fields below start at 0, which as a ColorInt is fully transparent, until
     * generateParameters overwrites them.
     */
    private var mBackgroundColor = 0

    @ColorInt
    private var mOverridableIconNormalColor = 0

    @ColorInt
    private var mOverridableIconSelectedColor = 0

    @ColorInt
    private var mBorderColor = 0
    private var mBackgroundGradient: GBSettingsGradient? = null
    private var mBulletColor = 0
    private var mBulletBackgroundColor = 0

    @ColorInt
    private var mOverridableSelectedBackgroundColor = 0

    @ColorInt
    private var mOtherBackgroundColor = 0
    /**
     * The other-item background effect defaults to BLUR and mOtherShowIcon to true before
     * generation.
     */
    private var mOtherBackgroundEffect: BrowsingSettings.BrowsingBgEffectType = BrowsingSettings.BrowsingBgEffectType.BLUR
    private var mOtherShowIcon = true

    @ColorInt
    private var mOtherCellBackgroundColor = 0

    @ColorInt
    private var mOtherOverridableIconNormalColor = 0
    private var mOtherCloseIconColor = 0
    /**
     * Returns this, so a caller can create and fill an instance in one expression, as
     * getUIParameters does. Calling it again with another type overwrites every value it sets,
     * including the inherited background shape.
     */
    override fun generateParameters(
            type: BrowsingSettings.GBBrowsingModeType?,
            location: GBBaseBrowsingElementItem.BrowsingElementLocation?
    ): FloatingTabBarBaseElementUIParams {
        // Replaces whatever shape the base class held with a CUSTOM shape built with a null first
        // argument.
        mBackgroundShape = GBSettingsShape(null, GBUIShape.ShapeType.CUSTOM)
        /*
        -----Set values-----
         */

        // Background
        mBackgroundGradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(type)
        // The gradient and the plain colour are both kept; this method does not choose between
        // them.
        mBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(type)

        // Title
        showTitleType = BrowsingSettings.getGBSettingsRootBrowsingOverridableShowTitleType(type)
        // Title display mode and font apply to the overridable item; the other items get their own
        // font further down.
        overridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(type)

        // Icon
        overridableIcon = BrowsingSettings.getGBSettingsRootBrowsingOverridableIcon(type)

        // Others
        mBorderColor = BrowsingSettings.getGBSettingsRootBrowsingBordercolor(type)
        // Bullet colours are read here and exposed to subclasses that draw a counter bullet.
        mBulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(type)
        mBulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(type)

        /*
        -----Overridable item values-----
         */shadow = BrowsingSettings.getGBSettingsRootBrowsingShadow(type)
        // Normal and selected icon colours for the overridable item, read separately so the icon
        // can be tinted per selection state.
        mOverridableIconNormalColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(type)
        mOverridableIconSelectedColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedcolor(type)
        // Assigned directly, so a null from settings leaves the property null.
        overridableSelectedBackgroundImage = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundimage(type)
        mOverridableSelectedBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(type)

        /*
        -----Other item values-----
         */

        // Background
        mOtherBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOtherBackgroundColor(type)
        // Background effect and colour for the other-item area are read in separate calls.
        mOtherBackgroundEffect = BrowsingSettings.getGBSettingsRootBrowsingOtherBackgroundeffect(type)
        otherOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableTitlefont(type)
        // Drives whether the fullscreen cell shows or hides its icon.
        mOtherShowIcon = BrowsingSettings.getGBSettingsRootBrowsingOtherShowIcon(type)
        otherOverridableIcon = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableIcon(type)
        mOtherOverridableIconNormalColor = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableIconNormalcolor(type)
        mOtherCellBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOtherCellBackgroundColor(type)
        // Last of the other-item values: the close icon colour.
        mOtherCloseIconColor = BrowsingSettings.getGBSettingsRootBrowsingOtherCloseIconColor(type)
        return this
    }
}
