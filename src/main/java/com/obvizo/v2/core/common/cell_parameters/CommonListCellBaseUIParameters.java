/*
 * Holds the display settings of one list section for building list cells. generateParameters
 * copies the settings for a section id from Settings into public fields and returns the same
 * object, so callers can chain it. Until that call, every field keeps its Java default of null, 0
 * or false. A few values are derived rather than copied. The background colour is merged with the
 * section's opacity, and a missing default thumbnail becomes a solid bitmap of the default thumb
 * colour.
 */
package com.obvizo.v2.core.common.cell_parameters;

import android.graphics.Bitmap;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

public class CommonListCellBaseUIParameters extends BaseUIParameters {

    // Base parameters
    public String mSectionId;
    public boolean mShowInfos;
    public String mInfosContentType;
    public boolean mShowSummary;
    public boolean mShowThumb;
    public boolean mIsRtl;

    public GBSettingsFont mTitleFont;
    public GBSettingsFont mSubtitleFont;
    public int mCellBackgroundColor;
    public SettingsConstants.ThumbFormat mThumbFormat;
    public SettingsConstants.ThumbPosition mThumbPosition;
    public int mCesureOffset;
    public int mBorderColor;
    public SettingsConstants.SeparatorType mDividerType;
    public int mDividerColor;
    public Bitmap mDefaultBitmap;
    public int mMarginLeft;
    public int mMarginTop;
    public int mMarginRight;
    public int mMarginBottom;
    public int mDefaultThumbColor;
    public GBSettingsShape mBackgroundShape;
    public GBSettingsShape mThumbShape;
    public GBSettingsShadow mShadow;

    /**
     * Calling this again with another section id overwrites every field, which lets one instance
     * be reused across sections.
     */
    public CommonListCellBaseUIParameters generateParameters(String sectionId) {
        mSectionId = sectionId;

        // Cell texts
        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        mInfosContentType = Settings.getGbsettingsSectionsInfoscontenttype(sectionId, "");
        mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
        mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId);
        mSubtitleFont = Settings.getGbsettingsSectionsSubtitlefont(sectionId);
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        float mCellOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
        // The stored colour is the settings colour after applying the section opacity through
        // UiUtils.addOpacity, so the raw colour is not kept.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, mCellOpacity);
        mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        // Default thumbnail
        mDefaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId));
        mDefaultThumbColor = Settings.getGbsettingsSectionsDefaultThumbColor(mSectionId);
        // When DataManager has no bitmap for the default-thumb URL, a bitmap filled with the
        // default thumb colour stands in.
        if (mDefaultBitmap == null) {
            mDefaultBitmap = UiUtils.generateColorBitmap(mDefaultThumbColor);
        }

        // Margins
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

        // Shape
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);
        mThumbShape = Settings.getGbsettingsSectionsShape(mSectionId);
        mShadow = Settings.getGbsettingsSectionsShadowWithFallback(mSectionId);

        return this;
    }

    /**
     * Only left and right are checked, and zero or negative values count as no margin. For
     * example, left 0 and right 8 give true, while left -4 and right 0 give false.
     */
    public boolean hasHorizontalMargins() {
        return mMarginLeft > 0 || mMarginRight > 0;
    }
}
