package com.obvizo.v2.core.widgets;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * Parameters of the widget cells that show their items large ("une"): the title in the widget's
 * une title font.
 */
public class WidgetUneUIParameters extends WidgetCommonBaseUIParameters {

    public GBSettingsFont mUneTitleFont;

    @Override
    public WidgetUneUIParameters generateWidgetParameters(String sectionId, String widgetId) {
        super.generateWidgetParameters(sectionId, widgetId);
        mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
        mTitleFont = mUneTitleFont;
        return this;
    }
}
