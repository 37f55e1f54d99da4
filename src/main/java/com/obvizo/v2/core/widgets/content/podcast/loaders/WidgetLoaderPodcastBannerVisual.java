/*
 * Builds one banner of podcast cards from at most mNbItems content items. The banner has a fixed
 * height taken from a dimension resource, with no pager indicator and no horizontal swipe effect.
 * Each GBSound in the trimmed copy becomes a card that opens the sound detail screen. The first
 * and last positions in that copy get top and bottom borders. mWidgetItems is rebuilt on each call
 * and ends with notifyDataRefreshed.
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
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.Service;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WidgetLoaderPodcastBannerVisual extends WidgetLoaderContent
{
    public WidgetLoaderPodcastBannerVisual(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, parentSectionWidgetId, listener);
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.widgets.WidgetLoader#createGBWidgetItemsFromDataList(java.util.List)
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> gbitems)
    {
        // Takes the first mNbItems entries. For example, 7 items with mNbItems of 5 keeps 5. The
        // trimmed list is final because each click listener captures it.
        final ArrayList<GBItem> items = new ArrayList<GBItem>(gbitems.subList(0, Math.min(gbitems.size(), mNbItems)));
        // Earlier cards are dropped so the rebuild does not duplicate the banner.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> recyclerItems = new ArrayList<GBWidgetItem>();
        for (int i=0; i<items.size(); i++)
        {
            // Only GBSound entries become cards, and other types are skipped.
            if (items.get(i) instanceof GBSound)
            {
                final GBSound item = (GBSound)items.get(i);
                // This is captured per card so the detail screen opens at this index of the
                // trimmed list.
                final int itemPosition = i;
                // The border flags test positions in the trimmed list, not among cards. If the
                // first or last entry is not a sound, no card gets that border.
                recyclerItems.add(new GBWidgetPodcast.Builder(mWidgetId, 45)
                        .setGBSound(item)
                        .setId(item.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i==0)
                        .setShowBorderBottom(i==items.size()-1)
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                SettingsConstants.Service service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // Any parent section id that is not purely digits, including an
                                // empty one, maps to -1.
                                int widgetId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
                                Intent i = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext, service, widgetId);
                                startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        // An empty card list adds no banner, but notifyDataRefreshed still runs.
        if (!recyclerItems.isEmpty())
        {
            // Indicator and swipe effect are both off. The height comes from
            // R.dimen.widget_common_banner_visual_height instead of the full-screen helper.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                .setWidgetItemsList(recyclerItems)
                .setDisplayPagerIndicator(false)
                .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE)
                .setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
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
