/*
 * Builds the visual video banner. The list is cut to mNbItems, and each GBVideo becomes a
 * GBWidgetVideo card with borders on the first and last positions. The cards go into one
 * GBWidgetBannerItem that has no pager indicator and a fixed height from a dimension resource read
 * through mContext. mWidgetItems is rebuilt on each call, and notifyDataRefreshed runs last.
 * Tapping a card opens the video detail screen for the trimmed list at that card's position.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderVideoBannerVisual extends WidgetLoaderContent {

    public WidgetLoaderVideoBannerVisual(Context context, String parentWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> wrapperItems) {
        // Holds a copy of the first min(size, mNbItems) entries, so later changes to wrapperItems
        // do not reach the click handlers.
        final List<GBItem> mItems = new ArrayList<>(wrapperItems.subList(0, Math.min(wrapperItems.size(), mNbItems)));
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        List<GBWidgetItem> newItemsList = new ArrayList<>();
        for (int i = 0, mItemsSize = mItems.size(); i < mItemsSize; i++) {
            // This is a final copy for the listener, indexing mItems with non-videos counted.
            final int itemPosition = i;
            if (mItems.get(i) instanceof GBVideo) {
                final GBVideo item = (GBVideo) mItems.get(i);
                // Border positions use indexes of mItems, not of the videos. With 4 items where
                // item 3 is not a video, no card gets a bottom border. A single video gets both
                // borders.
                newItemsList.add(new GBWidgetVideo.Builder(mWidgetId, 37).
                        setVideo(item).
                        setId(item.getId()).
                        setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).
                        setShowBorderTop(i == 0).
                        setShowBorderBottom(i == mItems.size() - 1).
                        setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A fresh copy of the full trimmed list is passed per tap.
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, new ArrayList<>(mItems), itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        }).
                        build());
            }
        }

        // Skipped when no card was built. The pager indicator is turned off explicitly here, and
        // the top margin applies only without a header.
        if (!newItemsList.isEmpty()) {
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20).
                    setWidgetItemsList(newItemsList).
                    setDisplayPagerIndicator(false).
                    setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height)).
                    setId(mWidgetId + "_BANNER").
                    setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).
                    setShoulApplyMarginTop(!isHeaderEnabled).
                    setShoulApplyMarginBottom(true).
                    build());
        }
        // Runs even when mWidgetItems stays empty.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The header never gets a top border.
        return false;
    }
}
