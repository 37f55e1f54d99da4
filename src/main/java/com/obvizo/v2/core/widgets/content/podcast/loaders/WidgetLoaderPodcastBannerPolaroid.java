/*
 * Builds one horizontally paged banner of podcast cards from at most mNbItems content items. The
 * list is trimmed and copied, each GBSound becomes a card that opens the sound detail screen when
 * clicked, and the cards are wrapped in a single banner item. mWidgetItems is cleared and refilled
 * on every call, and notifyDataRefreshed always ends the rebuild.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.Service;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WidgetLoaderPodcastBannerPolaroid extends WidgetLoaderContent
{
    public WidgetLoaderPodcastBannerPolaroid(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, parentSectionWidgetId, listener);
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.widgets.WidgetLoader#createGBWidgetItemsFromDataList(java.util.List)
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> gbitems)
    {
        // Keeps only the first mNbItems entries. With 30 items and mNbItems of 10, ten are kept,
        // and with 4 items all 4 are kept. The trimmed copy is final because the click listeners
        // capture it.
        final ArrayList<GBItem> items = new ArrayList<GBItem>(gbitems.subList(0, Math.min(gbitems.size(), mNbItems)));
        // Clearing before rebuilding stops repeated loads from stacking banners.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> recyclerItems = new ArrayList<GBWidgetItem>();
        for (int i=0; i<items.size(); i++)
        {
            // Non-sound entries get no card, but they still count toward the mNbItems limit
            // because trimming happened first.
            if (items.get(i) instanceof GBSound)
            {
                final GBSound item = (GBSound)items.get(i);
                // This is the position in the trimmed list that the detail intent receives, so it
                // stays aligned even when non-sound entries sit before this one.
                final int itemPosition = i;
                recyclerItems.add(new GBWidgetPodcast.Builder(mWidgetId, 44)
                        .setGBSound(item)
                        .setId(item.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                SettingsConstants.Service service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // Falls back to -1 when the parent section id has any non-digit
                                // character or is empty, which avoids a NumberFormatException.
                                int widgetId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
                                Intent i = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext, service, widgetId);
                                startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        // If no sounds survive, no banner is added, and the refresh below still reports the now
        // empty item list.
        if (!recyclerItems.isEmpty())
        {
            // Height is always computed with true as the second argument, and unlike the minimal
            // banner, no under-navbar flag is set. A top margin is applied only when the widget
            // header is disabled.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                .setWidgetItemsList(recyclerItems)
                .setDisplayPagerIndicator(true)
                .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true, mParentSectionWidgetId))
                .setId(mWidgetId + "_BANNER")
                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                .setShoulApplyMarginTop(!isHeaderEnabled)
                .setShoulApplyMarginBottom(true)
                .build());
        }
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader()
    {
        // Returning false keeps the top border off this widget's header.
        return false;
    }
}
