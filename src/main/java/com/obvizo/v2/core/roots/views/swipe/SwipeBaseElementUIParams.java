/*
 * Collects the look of one browsing mode into public fields. generateParameters reads each value
 * from BrowsingSettings for the given mode, turns alignment settings into Android Gravity flags,
 * keeps only the left side of each margin, and returns the same instance so a caller can build and
 * use it in one expression. Besides its own fields it fills the inherited bullet colours, which
 * SwipeMenuEClassicLinkView.initUI hands to its bullet counter. Until generateParameters runs, the
 * fields hold Java defaults (0, false, null), and calling it again overwrites every one of them
 * for the new mode.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.view.Gravity;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.Settings;

/**
 *         Utility class, which gathers all the needed UI information for a selected Browsing mode.
 */

public class SwipeBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

    public boolean mAlwaysOpen;

    public int mBackgroundcolor;

    public GBSettingsImage mBackgroundimage;

    public GBSettingsGradient mBackgroundgradient;

    public int mOverridableSelectedBackgroundcolor;

    public GBSettingsImage mSelectedBackgroundimage;

    public GBSettingsFont mOverridableTitleFont;

    public boolean mOverridableShowIcon;

    public int mOverridableIconSelectedcolor;

    public int mOverridableIconNormalcolor;

    public GBSettingsImage mOverridableIconSelectedtexture;

    public GBSettingsImage mOverridableIconNormaltexture;

    /**
     * Holds an Android Gravity flag converted from the mode's alignment setting, not the raw
     * setting value.
     */
    public int mBodyVerticalAlignGravity;

    public int mBodyCellheight;

    public int mBodyHorizontalAlignGravity;

    /**
     * Only the left side of the mode's body margin is stored; the other sides are dropped in
     * generateParameters.
     */
    public int mBodyMarginLeft;

    public boolean mShowShadow;

    public boolean mContentOpacity;

    public int mHeaderBackgroundcolor;

    public boolean mHeaderFloating;

    public boolean mHeaderEnabled;

    /**
     * Derived with the body's horizontal gravity as the second conversion argument, so it tracks
     * the body value for the same mode.
     */
    public int mHeaderHorizontalAlignGravity;

    public int mHeaderMarginLeft;

    public int mFooterBackgroundcolor;

    public boolean mFooterFloating;

    public boolean mFooterEnabled;

    public int mFooterHorizontalAlignGravity;

    public int mFooterMarginLeft;






    /**
     * Fills every field from the settings of the given mode, overwriting earlier values, and
     * returns this for chaining.
     */
    public SwipeBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode,
                                                GBBaseBrowsingElementItem.BrowsingElementLocation loc) {

        mBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(mode);
        mBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(mode);
        mBackgroundgradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(mode);

        mOverridableSelectedBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(mode);
        mSelectedBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingBodySelectedbackgroundimage(mode);
        mOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(mode);

        mOverridableShowIcon = BrowsingSettings.getGBSettingsRootBrowsingOverridableShowicon(mode);
        mOverridableIconSelectedcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedcolor(mode);
        mOverridableIconNormalcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(mode);
        mOverridableIconSelectedtexture = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedtexture(mode);
        mOverridableIconNormaltexture = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormaltexture(mode);

        // Alignment is converted through Settings so the field can be used directly as a layout
        // gravity.
        mBodyVerticalAlignGravity = Settings.convertVerticalSettingsAlignToGravity(
                BrowsingSettings.getGBSettingsRootBrowsingBodyVerticalalign(mode), Gravity.CENTER_VERTICAL);
        mBodyCellheight = BrowsingSettings.getGBSettingsRootBrowsingBodyCellheight(mode);
        mBodyHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(
                BrowsingSettings.getGBSettingsRootBrowsingBodyHorizontalalign(mode), Gravity.CENTER_HORIZONTAL);
        // Takes the margin object for the mode and keeps just its left value, matching the header
        // and footer margins below.
        mBodyMarginLeft = BrowsingSettings.getGBSettingsRootBrowsingBodyMargin(mode).getLeftMargin();

        // These two fields are inherited from the indicator parameters base class rather than
        // declared here, and are what the link view passes to its bullet counter.
        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(mode);
        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(mode);

        mHeaderEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(mode);
        mHeaderBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingHeaderBackgroundColor(mode);
        mHeaderFloating = BrowsingSettings.getGBSettingsRootBrowsingHeaderFloating(mode);
        // This reads mBodyHorizontalAlignGravity, so the body alignment must be assigned before
        // the header and footer alignments; moving those lines earlier would pass 0 instead.
        mHeaderHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings
                .getGBSettingsRootBrowsingHeaderHotizontalalign(mode), mBodyHorizontalAlignGravity);
        mHeaderMarginLeft = BrowsingSettings.getGBSettingsRootBrowsingHeaderMargin(mode).getLeftMargin();

        mFooterEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(mode);
        mFooterBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(mode);
        mFooterFloating = BrowsingSettings.getGBSettingsRootBrowsingFooterFloating(mode);
        mFooterHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(
                BrowsingSettings.getGBSettingsRootBrowsingFooterHorizontalalign(mode), mBodyHorizontalAlignGravity);
        mFooterMarginLeft = BrowsingSettings.getGBSettingsRootBrowsingFooterMargin(mode).getLeftMargin();

        mAlwaysOpen = BrowsingSettings.getGBSettingsRootBrowsingAlwaysopen(mode);
        mShowShadow = BrowsingSettings.getGBSettingsRootBrowsingShowshadow(mode);
        mContentOpacity = BrowsingSettings.getGBSettingsRootBrowsingContentopacity(mode);

        // Returning the same instance lets callers write new
        // SwipeBaseElementUIParams().generateParameters(mode, loc) and use the result at once.
        return this;
    }

}
