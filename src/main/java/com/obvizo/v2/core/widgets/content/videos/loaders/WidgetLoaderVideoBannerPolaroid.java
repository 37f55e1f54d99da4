/*
 * Builds a polaroid-style video banner. The list is cut to mNbItems, each GBVideo becomes a
 * GBWidgetVideo page, and the pages sit in one GBWidgetBannerItem that pages horizontally and
 * shows an indicator. Its height comes from WidgetUtils.getHeightForFullScreenWidget, always
 * called with true as its second argument, and no under-navbar flag is set on the banner.
 * mWidgetItems is rebuilt on each call. Tapping a page opens the video detail screen at that
 * page's position in the trimmed list.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderVideoBannerPolaroid extends WidgetLoaderContent {

    public WidgetLoaderVideoBannerPolaroid(Context context, String parentWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> wrapperItems) {
        // Holds a copy of the first min(size, mNbItems) entries. For example, 8 items with
        // mNbItems 5 keep items 0 to 4.
        final List<GBItem> mItems = new ArrayList<>(wrapperItems.subList(0, Math.min(wrapperItems.size(), mNbItems)));
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        List<GBWidgetItem> newItemsList = new ArrayList<>();
        for (int i = 0, mItemsSize = mItems.size(); i < mItemsSize; i++) {
            // This is a final copy so each listener keeps its own index. It counts every entry of
            // mItems, including non-videos.
            final int itemPosition = i;
            if (mItems.get(i) instanceof GBVideo) {
                final GBVideo item = (GBVideo) mItems.get(i);
                // No border flags are set on these pages.
                newItemsList.add(new GBWidgetVideo.Builder(mWidgetId, 36).
                        setVideo(item).
                        setId(item.getId()).
                        setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).
                        setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A fresh copy of the trimmed list is passed on each tap, so
                                // itemPosition and the list stay consistent.
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, new ArrayList<>(mItems), itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        }).
                        build());
            }
        }

        // The banner is skipped when no GBVideo was found, which leaves mWidgetItems empty.
        if (!newItemsList.isEmpty()) {
            mContext.getResources();
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20).
                    setWidgetItemsList(newItemsList).
                    setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT).
                    setDisplayPagerIndicator(true).
                    setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true, mParentSectionWidgetId)).
                    setId(mWidgetId + "_BANNER").
                    setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).
                    setShoulApplyMarginTop(!isHeaderEnabled).
                    setShoulApplyMarginBottom(true).
                    build());
        }
        // Runs on every path, including the empty one.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The header gets no top border.
        return false;
    }
}
