/*
 * Turns a content list into at most one live banner item for a standalone widget. It looks only at
 * the first mNbItems entries and keeps the first GBLivePlus found. It builds one GBWidgetLive from
 * that entry and then calls notifyDataRefreshed().
 */
package com.obvizo.v2.core.widgets.content.live.loaders;

import android.content.Context;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBLivePlus;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.live.data.GBWidgetLive;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderLiveBannerClassic extends WidgetLoaderContent {

    public WidgetLoaderLiveBannerClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener loaderListener) {
        super(context, widgetId, loaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {

        // Copies a prefix of the input so later changes to dataList do not reach it; Math.min
        // keeps subList in range, e.g. 3 entries with mNbItems 5 takes all 3.
        List<GBItem> items = new ArrayList<GBItem>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        //there is 1 live item at most
        boolean isLiveItem = false;
        // The !isLiveItem test ends the scan at the first GBLivePlus; when none is present
        // mWidgetItems stays empty and notifyDataRefreshed() still runs.
        for (int i = 0, size = items.size(); i < size && !isLiveItem; i++) {
            if (items.get(i) instanceof GBLivePlus) {
                GBLivePlus liveItem = (GBLivePlus) items.get(i);
                isLiveItem = true;
                mWidgetItems.add(new GBWidgetLive.Builder(mWidgetId, 41)
                        .setLive(liveItem).setId(liveItem.getId()).setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).build());
            }
        }

        notifyDataRefreshed();
    }

    protected boolean applyTopBorderToHeader() {
        return false;
    }

    /**
     * True only for the first widget, at position 0, with its header turned off; a header or any
     * earlier widget keeps the banner below the navbar.
     */
    protected boolean isUnderNavbarEnabled(int position) {
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        return mIsFirstWidget && position == 0 && !isHeaderEnabled;
    }

    @Override
    public void selfInit() {
        super.selfInit();
        mStandalone = true;
    }
}
