/*
 * Gathers the tab bar's look from the mode's root-browsing settings into public fields grouped as
 * bar, tabs and fullscreen others menu. generateParameters fills them all in one pass and returns
 * this so that it can be chained after construction. The location argument is not read, so every
 * location gets the same values. Several others-menu fields are copied from the bar fields or from
 * app-wide settings instead of being read on their own.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettingsConstants;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The look of the tab bar (the bar and its tabs) and of its fullscreen "others" menu ("other"
 * fields), read from the settings of the mode.
 */
public class TabBarBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

    // Bar
    public int backgroundColor;
    public GBSettingsGradient mBackgroundgradient;
    public GBSettingsImage backgroundImage;
    public int borderColor;
    public int separatorColor;
    public BrowsingSettingsConstants.ShowTitleType showTitleType;

    // Tabs
    public GBSettingsFont overridableTitlefont;
    public int overridableIconNormalColor;
    public int overridableIconSelectedColor;
    public int overridableSelectedBackgroundColor;
    public GBSettingsImage overridableSelectedBackgroundImage;

    // Fullscreen "others" menu
    public int otherBackgroundcolor;
    public GBSettingsImage otherBackgroundimage;
    public SettingsConstants.SeparatorType otherSeparatorType;
    public int otherSeparatorColor;
    public GBSettingsFont otherOverridableTitlefont;
    public int otherOverridableIconNormalColor;
    public int otherOverridableIconSelectedColor;
    public boolean otherShowIcon;

    @Override
    public TabBarBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        backgroundColor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(mode);
        mBackgroundgradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(mode);
        // The bar's image must be read before otherBackgroundimage below copies it; moving that
        // copy above this line would leave the others menu with the previous value, null on a new
        // instance.
        backgroundImage = BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(mode);
        borderColor = BrowsingSettings.getGBSettingsRootBrowsingBordercolor(mode);
        separatorColor = BrowsingSettings.getGBSettingsRootBrowsingBodySeparatorColor(mode);
        showTitleType = BrowsingSettings.getGBSettingsRootBrowsingOverridableShowTitleType(mode);

        overridableTitlefont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(mode);
        overridableIconNormalColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(mode);
        overridableIconSelectedColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedcolor(mode);
        overridableSelectedBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(mode);
        overridableSelectedBackgroundImage = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundimage(mode);
        // The bullet colours go into inherited fields, which other modes' parameters fill as well.
        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(mode);
        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(mode);

        otherBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOtherBackgroundColor(mode);
        // The settings give the others menu no image of its own: the bar's one is used
        otherBackgroundimage = backgroundImage;
        // Rows of the others menu are separated as the app's lists are
        otherSeparatorType = Settings.getGbsettingsSeparatortype();
        // Like the separator type above, this is the app-wide separator colour, not a tab bar
        // setting.
        otherSeparatorColor = Settings.getGbsettingsSeparatorcolor();
        otherOverridableTitlefont = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableTitlefont(mode);
        otherOverridableIconNormalColor = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableIconNormalcolor(mode);
        // The others menu's selected icon colour is the value read for the tabs' selected
        // background colour, so both follow that one setting.
        otherOverridableIconSelectedColor = overridableSelectedBackgroundColor;
        // Decides whether rows of the others menu show their icon.
        otherShowIcon = BrowsingSettings.getGBSettingsRootBrowsingOtherShowIcon(mode);
        return this;
    }
}
