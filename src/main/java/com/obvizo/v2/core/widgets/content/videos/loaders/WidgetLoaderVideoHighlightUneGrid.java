/*
 * Turns content items into grid entries: one full-width header cell, then videos two per row at
 * half width, with a trailing odd video stretched across the whole row. The input is capped to
 * mNbItems and copied, old entries are cleared, and the rebuild is announced once at the end.
 * Video cells open the detail screen over the capped list, while the header opens the widget's
 * section and sub-category.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderVideoHighlightUneGrid extends WidgetLoaderContent {

	public WidgetLoaderVideoHighlightUneGrid(Context context, String id, WidgetLoader.WidgetLoaderListener listener) {
		super(context, id, listener);
	}
	
    //region Widget and items construction
    /**********************************************************************************************/

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {

        // On limite le nombre d'items à afficher.
        items = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));

        // On supprime les éventuelles anciens items
        mWidgetItems.clear();

        // The header gets a top margin only when the widget title is disabled.
        boolean isTitleEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // With 5 items, indices 0 to 3 fill two half-width rows and index 4 sits alone on the last
        // row.
        final boolean isOddNumber = (items.size() % 2 != 0);

        final int nbItems = items.size();
        // The capped copy, captured by the click listeners so taps see the same list the cells
        // were built from.
        final List<GBItem> shadowItems = items;

        // An empty list gets no header, so mWidgetItems stays empty.
        if (!items.isEmpty())
        {
            GBWidgetItem widgetHeader = new GBWidgetItem.Builder(mWidgetId, 52).setId(mWidgetId).setSpanWidth(1f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).setShoulApplyMarginTop(!isTitleEnabled)
                    .setShoulApplyMarginBottom(items.isEmpty()).setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Evaluated at tap time, not when the grid is built.
                            String subCatIndex = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                            // The same section id and sub-category index appear both in the
                            // deep-link string and as separate arguments.
                            GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + subCatIndex, null), mParentSectionWidgetId, subCatIndex);
                        }
                    }).build();
            mWidgetItems.add(widgetHeader);
        }
        for (int i = 0; i < items.size(); i++)
        {
            GBItem item = items.get(i);
            if (item instanceof GBVideo)
            {
                final GBVideo video = (GBVideo) item;
                // 61 : demi-largeur (deux par ligne), 62 : dernier item seul en pleine largeur
                int itemType;
                // True only for the last index of an odd-sized list, so even sizes never yield
                // type 62.
                if (i + 1 == items.size() && items.size() % 2 != 0)
                    itemType = 62;
                else
                    itemType = 61;

                // Index within shadowItems, non-video items included, made final so the listener
                // can capture it.
                final int finalPosition = i;
                // Bottom margin goes to every cell of the last row: with 4 items that is indices 2
                // and 3, with 5 items only index 4.
                mWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, itemType).setVideo(video).
                        setId(video.getId()).setSpanWidth(itemType == 61 ? 0.5f : 1f).setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShoulApplyMarginTop(false)
                        .setShoulApplyMarginBottom((i == nbItems - 1) || (!isOddNumber && i == nbItems - 2))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tap hands over a new copy of shadowItems together with the
                                // tapped index.
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, new ArrayList<>(shadowItems), finalPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        }).build());
            }
        }
        notifyDataRefreshed();
    }

    //endregion

    //region Utils & Interface Methods & extend for each widget
    /**********************************************************************************************/

    @Override
    protected boolean applyTopBorderToHeader() {
        // Returns false here, where the list layouts return true.
        return false;
    }
}
