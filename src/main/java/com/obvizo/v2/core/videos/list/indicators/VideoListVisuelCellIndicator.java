/*
 * Binds one video to a VideoListVisuelsCell card: the title, an optional subtitle, a large image
 * with a conditional duration, and an optional author block. Borders and top spacing come from the
 * parameters and the list position. getUIParameters builds the section's
 * VideoListVisuelsUIParameters, initCell applies them to a new cell, and refreshCell reads the
 * same values on each bind.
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
import com.obvizo.v2.core.videos.list.views.VideoListVisuelsCell;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.VideoItem;

public class VideoListVisuelCellIndicator extends GBRecyclerViewIndicator<VideoListVisuelsCell, GBVideo, VideoListVisuelsCell.VideoListVisuelsUIParameters> {

    /**
     * @param data The data object reference which this indicator contains.
     */
    public VideoListVisuelCellIndicator(GBVideo data) {
        super(data);
    }

    @Override
    public VideoListVisuelsCell getViewCell(Context context, ViewGroup parent) {
        return new VideoListVisuelsCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListVisuelsCell> holder, VideoListVisuelsCell.VideoListVisuelsUIParameters params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListVisuelsCell> holder, GBBaseRecyclerAdapter adapter, VideoListVisuelsCell.VideoListVisuelsUIParameters params, int position, int pos) {
        VideoListVisuelsCell visuelCell = holder.getView();

        // Subscription videos use the configurePremiumItem overload that also takes the title font
        // size.
        if(getObjectData().isAvailableForSubscription()) {
            visuelCell.getItemTitleView().configurePremiumItem(params.mTitleFont.getSize(), getObjectData().getTitle());
        } else {
            visuelCell.getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }
        // The subtitle is formatted for params.mSectionId when mShowInfos is set. Otherwise it is
        // hidden with GONE.
        if (params.mShowInfos) {
            visuelCell.getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));
            visuelCell.getSubtitle().setVisibility(View.VISIBLE);
        } else {
            visuelCell.getSubtitle().setVisibility(View.GONE);
        }

        // Both the image load and the duration depend on the cell having an icon view. The extra
        // boolean arguments of loadItemImage are passed through unchanged.
        if (visuelCell.getIcon() != null) {
            DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), visuelCell.getIcon(), params.mDefaultBitmap, false,true, false);

            // The duration is touched only when a duration view exists and mVideoItem is DURATION.
            // A length of zero or less uses INVISIBLE rather than GONE, so the view keeps its
            // space in the layout.
            if (visuelCell.getDuration() != null && params.mVideoItem == SettingsConstants.VideoItem.DURATION) {
                if (getObjectData().getLength() > 0) {
                    visuelCell.getDuration().setVisibility(View.VISIBLE);
                    visuelCell.getDuration().setText(getObjectData().getDuration());
                } else {
                    visuelCell.getDuration().setVisibility(View.INVISIBLE);
                }
            }
        }

        // mShowAuthor shows or hides the whole author container. When it is shown, the avatar
        // receives both the avatar URL and the author name.
        if(params.mShowAuthor) {
            visuelCell.getAuthorContainer().setVisibility(View.VISIBLE);
            visuelCell.getAuthorAvatar().setAvatarUI(getObjectData().getAuthorAvatarUrl(), getObjectData().getAuthor());
            visuelCell.getAuthorText().setText(getObjectData().getAuthor());
        } else {
            visuelCell.getAuthorContainer().setVisibility(View.GONE);
        }
        // Each border follows its own margin. For example, mMarginLeft at 8 with the other three
        // at 0 shows only the left border.
        visuelCell.showBorders(params.mMarginLeft > 0, params.mMarginTop > 0, params.mMarginRight > 0, params.mMarginBottom > 0);
        // The top space is added to every item except position 0.
        visuelCell.showTopSpace(position > 0);
    }

    @Override
    public VideoListVisuelsCell.VideoListVisuelsUIParameters getUIParameters(String sectionId) {
        return new VideoListVisuelsCell.VideoListVisuelsUIParameters().generateParameters(sectionId);
    }
}
