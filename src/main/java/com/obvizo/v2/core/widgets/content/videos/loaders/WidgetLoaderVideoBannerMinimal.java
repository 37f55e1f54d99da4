/*
 * Builds a full-screen, swipeable video slideshow. Every GBVideo in the incoming list becomes a
 * GBWidgetVideo page inside one GBWidgetBannerItem, which pages horizontally and shows a pager
 * indicator. Unlike the other banner loaders here, the incoming list is copied whole instead of
 * being cut to mNbItems. The banner height comes from WidgetUtils and depends on whether the
 * widget begins under the navigation bar. mWidgetItems is rebuilt on each call, and
 * notifyDataRefreshed runs last.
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

public class WidgetLoaderVideoBannerMinimal extends WidgetLoaderContent {

    public WidgetLoaderVideoBannerMinimal(Context context, String parentWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentWidgetId, listener);
    }


    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> wrapperItems) {
        // The whole list is copied, so the click handlers hold a list that later changes to
        // wrapperItems cannot alter.
        final List<GBItem> mItems = new ArrayList<>(wrapperItems);
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        List<GBWidgetItem> newItemsList = new ArrayList<>();
        for (int i = 0, mItemsSize = mItems.size(); i < mItemsSize; i++) {
            // This is a per-iteration final copy for the listener. It indexes mItems, so non-video
            // entries still count toward it.
            final int itemPosition = i;
            if (mItems.get(i) instanceof GBVideo) {
                final GBVideo item = (GBVideo) mItems.get(i);
                // Pages are built with no top or bottom border flags, unlike the classic and
                // visual banners.
                newItemsList.add(new GBWidgetVideo.Builder(mWidgetId, 35).
                        setVideo(item).
                        setId(item.getId()).
                        setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).
                        setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A fresh copy of the full list is passed on each tap, with
                                // itemPosition pointing into it.
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, new ArrayList<>(mItems), itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        }).
                        build());
            }
        }

        // Nothing is added when there are no videos. isUnderNavbarEnabled(0) is read twice: the
        // height helper gets its negation and the banner gets the value itself, so the computed
        // height and the under-navbar flag stay consistent.
        if (!newItemsList.isEmpty()) {
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20).
                    setWidgetItemsList(newItemsList).
                    setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT).
                    setDisplayPagerIndicator(true).
                    setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, !isUnderNavbarEnabled(0), mParentSectionWidgetId)).
                    setShouldBeginUnderNavbar(isUnderNavbarEnabled(0)).
                    setId(mWidgetId + "_BANNER").
                    setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).
                    setShoulApplyMarginTop(!isHeaderEnabled).
                    setShoulApplyMarginBottom(true).
                    build());
        }
        // Runs whether or not a banner was added.
        notifyDataRefreshed();
    }

    @Override
    protected int getItemsNumber() {
        // The slideshow shows at most 24 items
        return Math.min(24, super.getItemsNumber());
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The header gets no top border.
        return false;
    }
}
