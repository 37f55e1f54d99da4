/*
 * Binds one GBVideo to a VideoListClassicCell in a search result list. getUIParameters forces a
 * wide thumbnail format, initCell applies the parameters once, and refreshCell fills the title,
 * subtitle, thumbnail and duration. Each of these parts is bound only when the cell returns a
 * non-null view for it. Borders depend on the configured margins and the row's position, and the
 * divider is drawn on every row except the last.
 */
package com.obvizo.v2.core.searchv4.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;

public class SearchResultsVideoIndicator extends GBRecyclerViewIndicator<VideoListClassicCell, GBVideo, VideoListClassicCell.VideoListClassicUIParameters> {

    public SearchResultsVideoIndicator(GBVideo data) {
        super(data);
    }

    @Override
    public VideoListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new VideoListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListClassicCell> holder, VideoListClassicCell.VideoListClassicUIParameters uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListClassicCell> holder, GBBaseRecyclerAdapter adapter, VideoListClassicCell.VideoListClassicUIParameters uiParams, int position, int gridColsCount) {

        // Title
        if (getObjectData().isAvailableForSubscription()) {
            holder.getView().getItemTitleView().configurePremiumItem(uiParams.mTitleFont.getSize(), getObjectData().getTitle());
        } else {
            holder.getView().getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // Subtitle
        if (holder.getView().getSubtitle() != null) {
            // Subtitle text is always set when the view exists; its visibility is left as the cell
            // has it.
            holder.getView().getSubtitle().setText(formatSubtitle(uiParams.mSectionId));
        }

        // Thumb
        if (holder.getView().getThumbnail() != null) {
            DataManager.instance().loadItemImage(getObjectData().getThumbnail(), holder.getView().getThumbnail(), uiParams.mDefaultBitmap);

            if (holder.getView().getDuration() != null) {
                // A positive length shows the duration text. Otherwise INVISIBLE hides it but
                // keeps its space. Duration is handled only when a thumbnail view exists.
                if (getObjectData().getLength() > 0) {
                    holder.getView().getDuration().setVisibility(View.VISIBLE);
                    holder.getView().getDuration().setText(getObjectData().getDuration());
                } else {
                    holder.getView().getDuration().setVisibility(View.INVISIBLE);
                }
            }
        }

        // Each side's border appears only when that margin is positive, top only on the first row
        // and bottom only on the last. With top margin 8 and 3 items, only position 0 gets a top
        // border.
        holder.getView().showBorders(
                uiParams.mMarginLeft > 0,
                uiParams.mMarginTop > 0 && position == 0,
                uiParams.mMarginRight > 0,
                uiParams.mMarginBottom > 0 && position == adapter.getGBItemsCount() - 1);

        holder.getView().showDivider(position != adapter.getGBItemsCount() - 1);
    }

    private String formatSubtitle(String id) {

        // Per-section template or the language default. "<br/>" becomes a newline, and [CONTENT]
        // and [AUTHOR_AVATAR] are removed before the video fills the other tags.
        String subtitle = Settings.getGbsettingsSectionsVideoinfoscontenttype(id);
        if (subtitle == null) subtitle = Languages.getVideoSubtitle();
        subtitle = subtitle.replace("<br/>", "\n");
        subtitle = subtitle
                .replace("[CONTENT]", "")
                .replace("[AUTHOR_AVATAR]", "");

        subtitle = getObjectData().replaceTagsInString(subtitle);
        return subtitle;
    }

    @Override
    public VideoListClassicCell.VideoListClassicUIParameters getUIParameters(String sectionId) {

        VideoListClassicCell.VideoListClassicUIParameters uiParams = new VideoListClassicCell.VideoListClassicUIParameters().generateParameters(sectionId);
        // The wide format overrides the value generated from the section settings.
        uiParams.mThumbFormat = SettingsConstants.ThumbFormat.WIDE;

        return uiParams;
    }
}
