/*
 * Fills one slideshow page, a VideoListSlideshowCell1Page, from a single video.
 * VideoListSlideshowCell1Indicator creates one of these for each video it holds. refreshCell sets
 * the title, the optional subtitle, the large thumbnail and the duration. It reads the flags,
 * font, section id and fallback bitmap from the page parameters generated for the section.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListSlideshowCell1Page;

public class VideoListSlideshowCell1PageIndicator extends GBRecyclerViewIndicator<VideoListSlideshowCell1Page, GBVideo, VideoListSlideshowCell1Page.VideoListSlideshowCell1PageUIParameters> {

    public VideoListSlideshowCell1PageIndicator(GBVideo video) {
        super(video);
    }

    @Override
    public VideoListSlideshowCell1Page getViewCell(Context context, ViewGroup parent) {
        return new VideoListSlideshowCell1Page(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListSlideshowCell1Page> holder, VideoListSlideshowCell1Page.VideoListSlideshowCell1PageUIParameters videoKMigsSlideshowCell1PageUIParameters) {
        holder.getView().initUI(videoKMigsSlideshowCell1PageUIParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListSlideshowCell1Page> holder, GBBaseRecyclerAdapter adapter, VideoListSlideshowCell1Page.VideoListSlideshowCell1PageUIParameters videoKMigsSlideshowCell1PageUIParameters, int position, int realpos) {
        // Subscription videos use the title overload that also takes the size of mUneTitleFont.
        // Other videos pass only the title.
        if(getObjectData().isAvailableForSubscription()) {
            holder.getView().getItemTitleView().configurePremiumItem(videoKMigsSlideshowCell1PageUIParameters.mUneTitleFont.getSize(), getObjectData().getTitle());
        } else {
            holder.getView().getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // The subtitle is formatted for the section id stored in the parameters and is shown only
        // when mShowInfos is set. Otherwise the view is GONE.
        if (videoKMigsSlideshowCell1PageUIParameters.mShowInfos) {
            holder.getView().getSubtitleTextView().setText(getObjectData().formatSubtitle(videoKMigsSlideshowCell1PageUIParameters.mSectionId));
            holder.getView().getSubtitleTextView().setVisibility(View.VISIBLE);
        } else {
            holder.getView().getSubtitleTextView().setVisibility(View.GONE);
        }
        // The large thumbnail is requested on every refresh, with mDefaultBitmap passed as the
        // fallback image.
        DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), holder.getView().getSlideshowImage(), videoKMigsSlideshowCell1PageUIParameters.mDefaultBitmap);

        // Skipped when the page has no duration view. A length above 0 shows the text from
        // getDuration; any other length hides the view with GONE.
        if(holder.getView().getDuration() != null) {
            if (getObjectData().getLength() > 0) {
                holder.getView().getDuration().setVisibility(View.VISIBLE);
                holder.getView().getDuration().setText(getObjectData().getDuration());
            } else {
                holder.getView().getDuration().setVisibility(View.GONE);
            }
        }

    }


    @Override
    public VideoListSlideshowCell1Page.VideoListSlideshowCell1PageUIParameters getUIParameters(String sectionId) {
        // Parameters are generated fresh from the section id on each call.
        return new VideoListSlideshowCell1Page.VideoListSlideshowCell1PageUIParameters().generateParameters(sectionId);
    }
}
