/*
 * Holds the old grid mode's look. generateParameters fills it from BrowsingSettings for a given
 * mode and returns the same object, so the call can be chained onto construction. The location
 * argument is not read, so cells in the header, body and footer all get the same values. The
 * fields are public so views can read them directly; OldGridBrowsingEClassicLinkView reads the
 * title font and the bullet colours.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * The look of the old grid menu and of its cells, read from the settings of the mode. The icon
 * textures are kept as image URLs.
 */
public class OldGridBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

    public int mBackgroundcolor;
    public GBSettingsImage mBackgroundimage;
    public GBSettingsGradient mBackgroundgradient;
    public GBSettingsFont mOverridableTitleFont;
    /**
     * Only the URL of each icon texture is kept, not the image setting itself.
     */
    public String mOverridableIconSelectedtexture;
    public String mOverridableIconNormaltexture;
    public int mOverridableIconSelectedcolor;
    public int mOverridableIconNormalcolor;
    /**
     * Whether the header is shown, alongside its background colour.
     */
    public boolean mHeaderEnabled;
    public int mHeaderBackgroundcolor;
    /**
     * Whether the footer is shown, alongside its background colour.
     */
    public boolean mFooterEnabled;
    public int mFooterBackgroundcolor;

    @Override
    public OldGridBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        mBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(mode);
        mBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(mode);
        mBackgroundgradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(mode);
        mOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(mode);
        // getImageUrl is called directly on the settings result, so that getter must return an
        // image object for the mode.
        mOverridableIconSelectedtexture = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedtexture(mode).getImageUrl();
        mOverridableIconNormaltexture = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormaltexture(mode).getImageUrl();
        mOverridableIconSelectedcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedcolor(mode);
        mOverridableIconNormalcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(mode);
        mHeaderEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(mode);
        mHeaderBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingHeaderBackgroundColor(mode);
        mFooterEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(mode);
        mFooterBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(mode);
        // The two bullet colours are inherited fields of the base parameters, which the cell views
        // read in initUI.
        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(mode);
        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(mode);
        // Returning this allows the form new OldGridBaseElementUIParams().generateParameters(mode,
        // location).
        return this;
    }
}
