/*
 * Snapshots the root-browsing look for one browsing mode into plain public fields.
 * generateParameters reads every field from BrowsingSettings for the given mode type and returns
 * this same instance, so a caller can create and fill it in one expression. The Little Swipe
 * element views then read these fields: the bullet colours in the classic link view, and the
 * header and footer background colours in the login and logo views. Each call overwrites every
 * field, so one instance only holds the values of the most recent mode passed.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettingsConstants;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Class regrouping the common parameters for all the items and indicators in the Little Swipe menu
 */
public class LittleSwipeBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

    /**
     * Colour fields are ints as returned by BrowsingSettings; they stay 0 until generateParameters
     * has run.
     */
    public int mBackgroundcolor;
    public GBSettingsImage mBackgroundimage;
    public GBSettingsGradient mBackgroundgradient;
    public int mOverridableSelectedBackgroundcolor;
    public GBSettingsImage mSelectedBackgroundimage;
    public GBSettingsFont mOverridableTitleFont;
    public int mOverridableIconSelectedcolor;
    public int mOverridableIconNormalcolor;
    public GBSettingsImage mOverridableIconSelectedtexture;
    public GBSettingsImage mOverridableIconNormaltexture;
    public int mBodySeparatorColor;
    public boolean mHeaderEnabled;
    public int mHeaderBackgroundcolor;
    public boolean mFooterEnabled;
    public int mFooterBackgroundcolor;
    public boolean mAlwaysOpen;
    public boolean mShowShadow;
    public boolean mContentOpacity;
    /**
     * Menu width setting as a BrowsingSettingsConstants.MenuWidth value; null until
     * generateParameters has run.
     */
    public BrowsingSettingsConstants.MenuWidth mWidth;
    /**
     * Both bullet colours feed the counter in LittleSwipeMenuEClassicLinkView.initUI.
     */
    public int bulletColor;
    public int bulletBackgroundColor;

    @Override
    public LittleSwipeBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType pGBBrowsingModeType, GBBaseBrowsingElementItem.BrowsingElementLocation pElementType) {
        // Every getter receives the same mode type, so all fields describe one mode.
        mBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(pGBBrowsingModeType);
        mBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(pGBBrowsingModeType);
        mBackgroundgradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(pGBBrowsingModeType);
        mOverridableSelectedBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(pGBBrowsingModeType);
        // Unlike the neighbouring overridable getters, the selected background image is taken from
        // the body-specific setting.
        mSelectedBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingBodySelectedbackgroundimage(pGBBrowsingModeType);
        mOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(pGBBrowsingModeType);
        mOverridableIconSelectedcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedcolor(pGBBrowsingModeType);
        mOverridableIconNormalcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(pGBBrowsingModeType);
        mOverridableIconSelectedtexture = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedtexture(pGBBrowsingModeType);
        mOverridableIconNormaltexture = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormaltexture(pGBBrowsingModeType);
        mBodySeparatorColor = BrowsingSettings.getGBSettingsRootBrowsingBodySeparatorColor(pGBBrowsingModeType);
        mHeaderEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(pGBBrowsingModeType);
        mHeaderBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingHeaderBackgroundColor(pGBBrowsingModeType);
        mFooterEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(pGBBrowsingModeType);
        mFooterBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(pGBBrowsingModeType);
        // The always-open, shadow and content-opacity flags are plain booleans copied from
        // settings without further processing.
        mAlwaysOpen = BrowsingSettings.getGBSettingsRootBrowsingAlwaysopen(pGBBrowsingModeType);
        mShowShadow = BrowsingSettings.getGBSettingsRootBrowsingShowshadow(pGBBrowsingModeType);
        mContentOpacity = BrowsingSettings.getGBSettingsRootBrowsingContentopacity(pGBBrowsingModeType);
        mWidth = BrowsingSettings.getGBSettingsRootBrowsingWidth(pGBBrowsingModeType);
        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(pGBBrowsingModeType);
        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(pGBBrowsingModeType);
        return this;
    }
}
