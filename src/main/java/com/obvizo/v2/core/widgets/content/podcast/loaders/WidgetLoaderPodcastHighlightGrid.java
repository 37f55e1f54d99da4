/*
 * Lays out at most mNbItems sounds as a grid of half-width podcast cards, preceded by a header
 * cell that opens the widget's section when clicked. The header's width depends on whether the
 * item count is even. When the count is odd, the header takes half the width, so it pairs with the
 * first card. When the count is even, it takes the full width and the cards pair among themselves.
 * Margins are set so the outer cells of the grid get the top and bottom spacing. mWidgetItems is
 * rebuilt on every call and ends with notifyDataRefreshed.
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
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.Service;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WidgetLoaderPodcastHighlightGrid extends WidgetLoaderContent
{

    public WidgetLoaderPodcastHighlightGrid(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, parentSectionWidgetId, listener);
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.widgets.WidgetLoader#createGBWidgetItemsFromDataList(java.util.List)
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> gbitems)
    {
        // Trims to mNbItems and copies. The copy is final because the card listeners capture it.
        final ArrayList<GBItem> items = new ArrayList<GBItem>(gbitems.subList(0, Math.min(gbitems.size(), mNbItems)));
        mWidgetItems.clear();
        // The size and parity count every kept entry, not only sounds, so a non-sound entry
        // changes the header width.
        int size = items.size();
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // Size 3 gives false and size 4 gives true. With 3 entries, the header (0.5) plus three
        // cards (0.5 each) add up to 2.0. With 4 entries, the header (1) plus four cards add up to
        // 3.0.
        boolean isEven = size % 2 == 0;

        /* Header */
        if (!items.isEmpty())
        {
            // The header is added only when at least one entry was kept. Its bottom margin is set
            // only when size is 1, because then no card row follows below it.
            mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 51)
                .setId(mWidgetId)
                .setSpanWidth(isEven ? 1 : 0.5f)
                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                .setShoulApplyMarginTop(!isHeaderEnabled)
                .setShoulApplyMarginBottom(size < 2)
                .setClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The section index comes from WidgetUtils and goes into the deep-link
                        // string as the cat value, next to the parent section id.
                        String tagId = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                        GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + tagId, null), mParentSectionWidgetId, tagId);
                    }
                })
                .build());
        }

        /* Contents */
        for (int i=0; i<items.size(); i++)
        {
            // Non-sound entries add no cell but still occupy an index in items.
            if (items.get(i) instanceof GBSound)
            {
                final GBSound item = (GBSound)items.get(i);
                final int itemPosition = i;

                // For an odd count with the header disabled, the first card gets the same top
                // margin as the header beside it. The last two indices get bottom margins. With
                // size 3, indices 1 and 2 get them.
                mWidgetItems.add(new GBWidgetPodcast.Builder(mWidgetId, 53)
                        .setGBSound(item)
                        .setId(item.getId())
                        .setSpanWidth(0.5f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                SettingsConstants.Service service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // A parent id that is not numeric becomes -1.
                                int widgetId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
                                Intent i = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext, service, widgetId);
                                startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .setShoulApplyMarginTop(!isEven && i==0 && !isHeaderEnabled)
                        .setShoulApplyMarginBottom(i==size-1 || i==size-2)
                        .build());
            }
        }
        // This runs even when nothing was added, so listeners see the empty state.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader()
    {
        // Returning false keeps the top border off this widget's header.
        return false;
    }
}
