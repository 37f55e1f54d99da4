/*
 * Reads the slate mode's root-browsing settings into public fields that the slate row views apply
 * in their initUI. These are the title font, the bullet colours, a horizontal gravity chosen by
 * whether the element sits in the header, footer or body, and a row height in pixels.
 * generateParameters overwrites every field on each call and returns this.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.view.Gravity;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.Settings;

/**
 * The look of the slate menu elements: title font, alignment of the header, body or footer they
 * are in, and row height.
 */
public class SlateBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

    public int horizontalAlignGravity;
    public int cellHeight;

    @Override
    public SlateBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        mTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(mode);
        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(mode);
        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(mode);

        // The mode-wide alignment, with centre as its own default, is passed as the default when
        // the location's alignment is converted below.
        int modeGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHorizontalalign(mode), Gravity.CENTER_HORIZONTAL);
        String align;
        // Any location other than HEADER or FOOTER, ROOT included, uses the body alignment.
        if (location == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER) {
            align = BrowsingSettings.getGBSettingsRootBrowsingHeaderHotizontalalign(mode);
        } else if (location == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER) {
            align = BrowsingSettings.getGBSettingsRootBrowsingFooterHorizontalalign(mode);
        } else {
            align = BrowsingSettings.getGBSettingsRootBrowsingBodyHorizontalalign(mode);
        }
        horizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(align, modeGravity);
        // The setting is in dp and is converted to pixels here, so the views can pass cellHeight
        // straight to setMinimumHeight.
        cellHeight = UiUtils.convertDpToPixel(BrowsingSettings.getGBSettingsRootBrowsingBodyCellheight(mode));
        return this;
    }
}
