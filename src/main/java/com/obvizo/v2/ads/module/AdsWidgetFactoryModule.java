/*
 * Maps widget settings to ad widget objects. An item of widget type 75 gets an ads indicator, and
 * a widget id whose configured type is 11 gets a loader chosen by its campaign network and its
 * external ad network; anything else yields null.
 */
package com.obvizo.v2.ads.module;

import android.content.Context;

import com.obvizo.v2.ads.core.loaders.WidgetLoaderAdmob;
import com.obvizo.v2.ads.core.loaders.WidgetLoaderDfp;
import com.obvizo.v2.ads.core.loaders.WidgetLoaderInternalAds;
import com.obvizo.v2.ads.core.widgets.WidgetLoaderAds;
import com.obvizo.v2.ads.core.widgets.indicators.GBWidgetAdsIndicator;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.modules.IWidgetsFactoryModule;

public class AdsWidgetFactoryModule implements IWidgetsFactoryModule {

	@Override
	public WidgetBaseIndicator getWidgetIndicator(GBWidgetItem item) {
		if(item != null) {
			if(item.getWidgetItemType() == 75) { // ads Widget
				return new GBWidgetAdsIndicator(item);
			}
		}
		// A null item or any other widget type returns null.
		return null;
	}

	@Override
	public WidgetLoader createWidgetLoader(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		int widgetType = WidgetsSettings.getGbsettingsWidgetsType(widgetId);
		WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId);

		WidgetLoader widget = null;
		// Every other widget type leaves the loader null.
		if (widgetType == 11) {
			widget = createAdWidget(context, widgetId, listener);
		}

		return widget;
	}

	private WidgetLoader createAdWidget(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener)
	{
		int widgetNetwork = WidgetsSettings.getGbsettingsWidgetsCampainAndroidType(widgetId);
		int widgetAdNetwork = WidgetsSettings.getGbsettingsWidgetsCampainIdasexternalAdnetwork(widgetId);

		WidgetLoaderAds widget = null;
		// Example: network 2 with ad network 3 builds WidgetLoaderDfp, while network 2 with ad
		// network 4, or network 0, returns null.
		if(widgetNetwork == 1)
		{
			widget = new WidgetLoaderInternalAds(context, widgetId, listener);
		}
		else if(widgetNetwork == 2)
		{
			switch(widgetAdNetwork)
			{
				case 2:
					widget = new WidgetLoaderAdmob(context, widgetId, listener);
					break;
				case 3:
					widget = new WidgetLoaderDfp(context, widgetId, listener);
					break;
				default:
					break;
			}
		}

		return widget;
	}
}
