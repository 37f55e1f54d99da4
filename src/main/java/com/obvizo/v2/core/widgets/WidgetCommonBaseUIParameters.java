package com.obvizo.v2.core.widgets;

import android.graphics.Color;

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBMargins;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * <code> CommonListCellBaseUIParameters </code> - Represents standard data for all widgets cell UI
 */
public class WidgetCommonBaseUIParameters extends CommonListCellBaseUIParameters {

    public String mWidgetId;

    /**
     * <code> boolean </code> tells if the widget content should be opened externally
     */
    public boolean mOpenExternal;

    /**
     * <code> String </code> Represents the content type of the infos
     */
    public String mInfosContentType;

    /**
     * <code> GBSettingsFont </code> It's the font colors and parameters for the texts in the widget,
     * such as the summaries, dates, or descriptions
     */
    public GBSettingsFont mTextsFont;


    /**
     * <code> String </code> Represents the content type of the texts
     */
    public String mTextContentType;


    /**
     * <code> int </code> It's the background color for the widget
     */
    public int mWidgetBackgroundColor;

    /**
     * <code> GBSettingsGradient </code> the background gradient for the widget
     */
    public GBSettingsGradient mWidgetBackgroundGradient;

    /**
     * Values set below replace those of the base parameters; generateParameters returns null here
     * and sets nothing.
     */
    public WidgetCommonBaseUIParameters generateWidgetParameters(String iSectionId, String iWidgetId) {
        generateParameters(iSectionId);

        mSectionId = iSectionId;
        mWidgetId = iWidgetId;

        mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(iWidgetId);
        mShowThumb = WidgetsSettings.getGbsettingsWidgetsShowthumb(iWidgetId);

        //Overrides base ui parameters
        int cellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsCellbackgroundcolor(iWidgetId);
        float cellBackgroundOpacity = WidgetsSettings.getGbsettingsWidgetsCellbackgroundopacity(iWidgetId);
        // The opacity is merged into the color once here, so users of mCellBackgroundColor must
        // not apply it again.
        mCellBackgroundColor = UiUtils.addOpacity(cellBackgroundColor, cellBackgroundOpacity);

        mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(iWidgetId);
        mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsSubtitlefont(iWidgetId);
        mTextsFont = WidgetsSettings.getGbsettingsWidgetsTextfont(iWidgetId);
        mThumbFormat = WidgetsSettings.getGbsettingsWidgetsThumbformat(iWidgetId);
        mCesureOffset = WidgetsSettings.getGbsettingsWidgetsCesuresummary(iWidgetId);
        mBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(iWidgetId);
        mDividerType = WidgetsSettings.getGbsettingsWidgetsSeparatortype(iWidgetId);
        mDividerColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(iWidgetId);
        mDefaultBitmap = DataManager.instance().getSettingsBitmap(WidgetsSettings.getGbsettingsWidgetsDefaultthumbImageurl(iWidgetId));
        mDefaultThumbColor = WidgetsSettings.getGbsettingsWidgetsDefaultThumbColor(iWidgetId);
        // Falls back to a plain bitmap in the default thumb color when no image is loaded for the
        // settings URL.
        if (mDefaultBitmap == null)
            mDefaultBitmap = UiUtils.generateColorBitmap(mDefaultThumbColor);

        mWidgetBackgroundColor = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(iWidgetId);
        float widgetBackgroundOpacity = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(iWidgetId);
        mWidgetBackgroundColor = UiUtils.addOpacity(mWidgetBackgroundColor, widgetBackgroundOpacity);

        // Widget margins feed manageMargins and the side-border checks in WidgetBaseIndicator.
        GBMargins widgetMargins = WidgetsSettings.getGbsettingsWidgetsMargin(iWidgetId,true);
        mMarginLeft = widgetMargins.getMarginLeft();
        mMarginTop = widgetMargins.getMarginTop();
        mMarginRight = widgetMargins.getMarginRight();
        mMarginBottom = widgetMargins.getMarginBottom();

        mIsRtl = WidgetsSettings.getGbsettingsWidgetsIsrtl(iWidgetId);
        mInfosContentType = WidgetsSettings.getGbsettingsWidgetsInfoContentType(iWidgetId);
        mTextContentType = WidgetsSettings.getGbsettingsWidgetsTextcontenttype(iWidgetId);
        mOpenExternal = WidgetsSettings.getGbsettingsWidgetsOpenExternal(iWidgetId);
        mWidgetBackgroundGradient = WidgetsSettings.getGbsettingsWidgetsWidgetBackgroundcolorgradient(iWidgetId);

        // Background and thumb take the same shape setting, so they keep the same outline.
        mBackgroundShape = WidgetsSettings.getGbsettingsWidgetsShape(mWidgetId);
        mThumbShape = WidgetsSettings.getGbsettingsWidgetsShape(mWidgetId);
        return this;
    }

    public WidgetCommonBaseUIParameters generateWidgetParameters__unused_guard() {
        return this;
    }

    public WidgetCommonBaseUIParameters generateWidgetBannerParameters(String iSectionId, String iWidgetId){
        generateParameters(iSectionId);
        // generateParameters is already called inside generateWidgetParameters, so the call above
        // repeats it.
        generateWidgetParameters(iSectionId,iWidgetId);
        // Set after the common settings so the banner background stays transparent whatever the
        // widget setting says.
        mWidgetBackgroundColor = Color.TRANSPARENT;
        return this;
    }

    /**
     * Widgets fill their parameters through {@link #generateWidgetParameters(String, String)}
     */
    @Override
    public CommonListCellBaseUIParameters generateParameters(String iSectionId) {
        // Returns null, so callers must use generateWidgetParameters and not chain on this result.
        return null;
    }

}
