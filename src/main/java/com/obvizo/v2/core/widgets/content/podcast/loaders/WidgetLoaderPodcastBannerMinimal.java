/*
 * Builds one horizontally paged banner of podcast cards from a list of content items, with the
 * requested item count capped at 24. createGBWidgetItemsFromDataList rebuilds mWidgetItems from
 * scratch. It wraps each GBSound in a card whose click opens the sound detail screen. It then puts
 * all cards into a single banner item and calls notifyDataRefreshed. Every click listener reads
 * the same snapshot list, so the detail screen gets the same order the cards were built from.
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

public class WidgetLoaderPodcastBannerMinimal extends WidgetLoaderContent
{
    public WidgetLoaderPodcastBannerMinimal(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, parentSectionWidgetId, listener);
    }

    @Override
    protected int getItemsNumber()
    {
        // Caps whatever the base class asks for: 50 becomes 24, while 10 stays 10.
        return Math.min(24, super.getItemsNumber());
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.widgets.WidgetLoader#createGBWidgetItemsFromDataList(java.util.List)
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> gbitems)
    {
        // Copies the whole incoming list without trimming it to mNbItems. The copy is final
        // because every click listener captures it, so later changes to gbitems do not shift what
        // the detail screen receives.
        final ArrayList<GBItem> items = new ArrayList<GBItem>(gbitems);
        // Cleared first so that a repeat call replaces the previous banner instead of adding a
        // second one.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> recyclerItems = new ArrayList<GBWidgetItem>();
        for (int i=0; i<items.size(); i++)
        {
            // Items of any other type are skipped silently and produce no card.
            if (items.get(i) instanceof GBSound)
            {
                final GBSound item = (GBSound)items.get(i);
                // This is the index in the full list, not among sounds only, because the detail
                // intent is given the full list. With the list [article, sound], the sound opens
                // at position 1.
                final int itemPosition = i;
                recyclerItems.add(new GBWidgetPodcast.Builder(mWidgetId, 43)
                        .setGBSound(item)
                        .setId(item.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                SettingsConstants.Service service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // A parent section id that is not numeric, including an empty
                                // string, yields -1 instead of a parse exception.
                                int widgetId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
                                Intent i = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext, service, widgetId);
                                startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        // With no sounds, no banner is added, but notifyDataRefreshed still runs so the listener
        // sees an empty widget.
        if (!recyclerItems.isEmpty())
        {
            // The under-navbar state is read twice with argument 0. The height is computed from
            // its negation, and the banner is also told to begin under the navbar, so both
            // settings follow the same flag. A top margin is applied only when the widget header
            // is disabled.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                .setWidgetItemsList(recyclerItems)
                .setDisplayPagerIndicator(true)
                .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
                .setId(mWidgetId + "_BANNER")
                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                .setShoulApplyMarginTop(!isHeaderEnabled)
                .setShoulApplyMarginBottom(true)
                .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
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
