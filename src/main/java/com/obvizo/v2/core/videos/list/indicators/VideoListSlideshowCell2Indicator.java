/*
 * Binds one video to a VideoListSlideshowCell2 row: the title, an optional subtitle and thumbnail,
 * the duration, and a divider. initCell applies the section's VideoListClassicCellUIParams to a
 * new cell, and refreshCell reads the same parameters while filling it. At the end of each
 * refresh, a new TextLinesLimiterHandler is built. It observes the whole cell with a maximum of 4
 * lines and has one rule each for the title view and the subtitle view.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListSlideshowCell2;

public class VideoListSlideshowCell2Indicator extends GBRecyclerViewIndicator<VideoListSlideshowCell2, GBVideo, VideoListSlideshowCell2.VideoListClassicCellUIParams> {

    /**
     * @param data The data object reference which this indicator contains.
     */
    public VideoListSlideshowCell2Indicator(GBVideo data) {
        super(data);
    }

    @Override
    public VideoListSlideshowCell2 getViewCell(Context context, ViewGroup parent) {
        return new VideoListSlideshowCell2(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListSlideshowCell2> holder, VideoListSlideshowCell2.VideoListClassicCellUIParams params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListSlideshowCell2> holder, GBBaseRecyclerAdapter adapter, VideoListSlideshowCell2.VideoListClassicCellUIParams params, int position, int realpos) {
        VideoListSlideshowCell2 classicCell = holder.getView();

        // The font size is passed only for subscription videos, which selects the other
        // configurePremiumItem overload.
        if(getObjectData().isAvailableForSubscription()) {
            classicCell.getItemTitleView().configurePremiumItem(params.mTitleFont.getSize(), getObjectData().getTitle());
        } else {
            classicCell.getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }
        // mShowInfos decides between a subtitle formatted for params.mSectionId and a subtitle
        // view set to GONE.
        if (params.mShowInfos) {
            classicCell.getSubtitleView().setText(getObjectData().formatSubtitle(params.mSectionId));
            classicCell.getSubtitleView().setVisibility(View.VISIBLE);
        } else {
            classicCell.getSubtitleView().setVisibility(View.GONE);
        }

        // The thumbnail is made visible and loaded, with mDefaultBitmap as the fallback, only when
        // mShowThumb is set.
        if (params.mShowThumb) {
            classicCell.getThumbnail().setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(getObjectData().getThumbnail(), classicCell.getThumbnail(), params.mDefaultBitmap);
        }

        // Skipped when the cell has no duration view. A positive length shows the text from
        // getDuration; otherwise the view is GONE.
        if(holder.getView().getDuration() != null) {
            if (getObjectData().getLength() > 0) {
                holder.getView().getDuration().setVisibility(View.VISIBLE);
                holder.getView().getDuration().setText(getObjectData().getDuration());
            } else {
                holder.getView().getDuration().setVisibility(View.GONE);
            }
        }

        // Set the margins and the borders
        classicCell.showBorders(false,false,false,false);
        // Borders are all off. The divider rule is the reverse of the slideshow container: every
        // row gets a divider except the last. With 5 items, positions 0 to 3 show it and position
        // 4 does not.
        classicCell.showDivider(position != adapter.getGBItemsCount()-1);

        // Apply the text lines limitation of the title and subtitle textviews
        new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(holder.getView())
                .setMaxLines(4)
                .addRule(holder.getView().getItemTitleView().getTitleView(), 0, 3)
                .addRule(holder.getView().getSubtitleView(), 1, 2)
                .build();
    }

    @Override
    public VideoListSlideshowCell2.VideoListClassicCellUIParams getUIParameters(String sectionId) {
        // Parameters are generated fresh from the section id on each call.
        return new VideoListSlideshowCell2.VideoListClassicCellUIParams().generateParameters(sectionId);
    }
}
