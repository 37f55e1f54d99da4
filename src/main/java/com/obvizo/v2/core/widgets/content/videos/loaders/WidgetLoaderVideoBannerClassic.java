/*
 * Builds the classic video banner. The incoming items are cut to at most mNbItems, and each
 * GBVideo among them becomes a GBWidgetVideo card. The cards are wrapped in a single
 * GBWidgetBannerItem whose height comes from a fixed dimension resource. mWidgetItems is cleared
 * and rebuilt on each call, and notifyDataRefreshed runs last even when no banner was added.
 * Tapping a card opens the video detail screen for the trimmed list at that card's position, with
 * a lateral slide animation.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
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

public class WidgetLoaderVideoBannerClassic extends WidgetLoaderContent {

    public WidgetLoaderVideoBannerClassic(Context context, String parentWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> wrapperItems) {
        // Holds a copy of the first min(size, mNbItems) entries, so the click handlers keep a list
        // that later changes to wrapperItems cannot reach. For example, 10 items with mNbItems 6
        // keep items 0 to 5, while 3 items keep all 3.
        final List<GBItem> mItems = new ArrayList<>(wrapperItems.subList(0, Math.min(wrapperItems.size(), mNbItems)));
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        List<GBWidgetItem> newItemsList = new ArrayList<>();
        for (int i = 0, mItemsSize = mItems.size(); i < mItemsSize; i++) {
            // This is a final copy, so each anonymous listener keeps its own index. The index
            // points into mItems, so non-video entries still count toward it.
            final int itemPosition = i;
            if (mItems.get(i) instanceof GBVideo) {
                final GBVideo item = (GBVideo) mItems.get(i);
                // Only the card built from index 0 gets a top border, so if the first item is not
                // a GBVideo, no card has one.
                newItemsList.add(new GBWidgetVideo.Builder(mWidgetId, 34).
                        setVideo(item).
                        setId(item.getId()).
                        setShowBorderTop(i == 0).
                        setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).
                        setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A fresh copy of the whole trimmed list, non-videos included, is
                                // passed on each tap, which keeps itemPosition valid for it.
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, new ArrayList<>(mItems), itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        }).
                        build());
            }
        }

        // With no videos the banner is skipped and mWidgetItems stays empty.
        if (!newItemsList.isEmpty()) {
            mContext.getResources();
            // The banner id is mWidgetId + "_BANNER", e.g. "w1_BANNER" for widget "w1". The top
            // margin is applied only when the widget header is disabled, and the bottom margin is
            // always applied.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20).
                    setWidgetItemsList(newItemsList).
                    setWidgetHeight(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h)).
                    setId(mWidgetId + "_BANNER").
                    setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).
                    setShoulApplyMarginTop(!isHeaderEnabled).
                    setShoulApplyMarginBottom(true).
                    build());
        }
        // Runs on every path, so listeners also learn of a list that was cleared and left empty.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The header never gets a top border above this banner.
        return false;
    }
}
