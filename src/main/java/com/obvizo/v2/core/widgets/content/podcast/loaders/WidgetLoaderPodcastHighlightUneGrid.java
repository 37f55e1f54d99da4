/*
 * Lays out at most mNbItems sounds as a full-width header cell followed by pairs of half-width
 * podcast cards. When the count is odd, the last card spans the full width on its own. The header
 * click opens the widget's section through a deep-link string, and each card click opens the sound
 * detail screen at its position. Only the cells in the final row get bottom margins. mWidgetItems
 * is rebuilt on each call and ends with notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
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

public class WidgetLoaderPodcastHighlightUneGrid extends WidgetLoaderContent
{

    public WidgetLoaderPodcastHighlightUneGrid(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, parentSectionWidgetId, listener);
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.widgets.WidgetLoader#createGBWidgetItemsFromDataList(java.util.List)
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> gbitems)
    {
        // Keeps the first mNbItems entries in a final copy that the card listeners capture.
        final ArrayList<GBItem> items = new ArrayList<GBItem>(gbitems.subList(0, Math.min(gbitems.size(), mNbItems)));
        // The grid is rebuilt from scratch, so a repeat call does not duplicate cells.
        mWidgetItems.clear();
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // The size counts all kept entries, including non-sounds, so the layout decisions below
        // use that count.
        int size = items.size();

        /* Header */
        if (!items.isEmpty())
        {
            // The header always spans the full width. Because this block runs only when items is
            // non-empty, its bottom-margin flag evaluates to false here.
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
                .setId(mWidgetId)
                .setSpanWidth(1)
                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                .setShoulApplyMarginTop(!isHeaderEnabled)
                .setShoulApplyMarginBottom(items.isEmpty())
                .setClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The section index read here becomes the cat value of the deep link, and
                        // the parent section id is also passed as an argument.
                        String tagId = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                        GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + tagId, null), mParentSectionWidgetId, tagId);
                    }
                })
                .build());
        }

        /* Contents */
        for (int i=0; i< items.size(); i++)
        {
            // Entries that are not sounds get no cell, but they keep their index for the position
            // math.
            if (items.get(i) instanceof GBSound)
            {
                GBSound item = (GBSound)items.get(i);
                final int itemPosition = i;

                // A trailing odd item takes the full width
                final boolean isLastItem = (i+1 == items.size()) && (items.size() % 2 != 0);
                // With 5 entries, indices 0 to 3 use 53 at width 0.5, and index 4 uses 54 at width
                // 1.
                int layoutId = isLastItem ? 54 : 53;
                // Bottom margins go only to the final row. With size 5, only index 4 gets one.
                // With size 4, indices 2 and 3 get one.
                mWidgetItems.add(new GBWidgetPodcast.Builder(mWidgetId, layoutId)
                        .setGBSound(item)
                        .setId(item.getId())
                        .setSpanWidth(isLastItem ? 1 : 0.5f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShoulApplyMarginTop(false)
                        .setShoulApplyMarginBottom(i==size-1 || (size % 2 == 0 && i==size-2))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                SettingsConstants.Service service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // Falls back to -1 when the parent section id is not all digits.
                                int widgetId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
                                Intent i = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext, service, widgetId);
                                startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }
        // This refresh runs even when the list was empty.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader()
    {
        // Returning false keeps the top border off this widget's header.
        return false;
    }
}
