/*
 * Lays out a grid of videos led by a header tile. When the trimmed list is not empty, a tile that
 * opens the widget's section and sub-category comes first, followed by one half-width
 * GBWidgetVideo cell per GBVideo. The tile's width depends on the parity of the item count. With
 * an even count it spans the full row and the cells pair up below it; with an odd count it takes
 * half a row, so it can share that row with the first cell. Margins are set per item so the block
 * gets top spacing on its first row and bottom spacing on its last. mWidgetItems is rebuilt on
 * each call, and notifyDataRefreshed runs last.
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

public class WidgetLoaderVideoHighlightGrid extends WidgetLoaderContent {

    public WidgetLoaderVideoHighlightGrid(Context context, String parentWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> wrapperItems) {
        // Holds a copy of the first min(size, mNbItems) entries. For example, 7 items with
        // mNbItems 5 keep items 0 to 4.
        final List<GBItem> mItems = new ArrayList<>(wrapperItems.subList(0, Math.min(wrapperItems.size(), mNbItems)));
        mWidgetItems.clear();
        final int nbItemsToDisplay = mItems.size();
        // Parity is taken over all kept items, non-videos included, matching the indexes used for
        // the cell margins below.
        final boolean isEven = nbItemsToDisplay % 2 == 0;
        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        if (!mItems.isEmpty()) {
            // The tile spans 1.0 for an even count and 0.5 for an odd one. With 4 items, a
            // full-width tile is followed by two rows of two cells. With 5 items, the tile and
            // cell 0 share the first row, followed by two more rows. The tile gets a bottom margin
            // only with a single item, because then it sits on the last row.
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
                    .setId(mWidgetId)
                    .setSpanWidth(isEven ? 1.0f : 0.5f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!isHeaderEnabled)
                    .setShoulApplyMarginBottom(nbItemsToDisplay < 2)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The sub-category index and the parent section id are joined into a
                            // link, e.g. section "s1" and cat "2" give the custom scheme followed
                            // by "section=s1&cat=2". Both values are also passed separately.
                            final String catID = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                            GBLinksManager.instance().navigateToSection(
                                    GBLinkContextBundle.createSectionContext(mContext, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + catID, null),
                                    mParentSectionWidgetId,
                                    catID
                            );
                        }
                    })
                    .build());
        }
        // Non-video entries are skipped but keep their index, so the margin rules still count
        // them.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof GBVideo) {
                final int itemPosition = i;
                final GBVideo item = (GBVideo) mItems.get(i);
                // The top margin goes only on cell 0 when the count is odd and the header is off,
                // since that cell shares the tile's row. The bottom margin goes on the last two
                // indexes; for example, 5 items mark cells 3 and 4, and 1 item marks cell 0.
                mWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, 61).
                        setVideo(item).
                        setId(item.getId()).
                        setSpanWidth(0.5f).
                        setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).
                        setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A fresh copy of the trimmed list is passed on each tap, with
                                // itemPosition indexing it.
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, new ArrayList<>(mItems), itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        }).
                        setShoulApplyMarginTop(i == 0 && !isEven && !isHeaderEnabled).
                        setShoulApplyMarginBottom(i == nbItemsToDisplay - 1 || i == nbItemsToDisplay - 2).
                        build());
            }
        }
        // Runs on every path, including an empty list.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The header gets no top border.
        return false;
    }
}
