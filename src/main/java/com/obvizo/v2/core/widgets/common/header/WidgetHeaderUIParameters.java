package com.obvizo.v2.core.widgets.common.header;

import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.WidgetsSettingsConstants;

/**
 * The look of a widget's header: the widget's parameters, the font and the alignment of its title.
 */
public class WidgetHeaderUIParameters extends WidgetCommonBaseUIParameters {

    public WidgetsSettingsConstants.HorizontalAlign mHorizontalAlign;

    @Override
    public WidgetHeaderUIParameters generateWidgetParameters(String sectionId, String widgetId) {
        super.generateWidgetParameters(sectionId, widgetId);
        mHorizontalAlign = WidgetsSettings.getGbsettingsWidgetsHeaderAlign(widgetId);
        mTitleFont = WidgetsSettings.getGbsettingsWidgetsHeaderFont(widgetId);
        return this;
    }
}
