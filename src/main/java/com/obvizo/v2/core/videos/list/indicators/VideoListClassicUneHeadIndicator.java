/*
 * Binds one GBVideo to the larger VideoListClassicUneCell used as a list head. getViewCell creates
 * the cell, initCell applies the parameters from getUIParameters, and refreshCell writes the
 * title, subtitle, optional large thumbnail and duration. It then sets borders, the divider, line
 * limits and corners. The top border and first-row corner apply only at position 0; the bottom
 * border and last-row corner apply only at position count - 1. With a single item, both corner
 * flags are true and no divider shows.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler.TextLinesLimiterBuilder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListClassicUneCell;
import com.obvizo.v2.core.videos.list.views.VideoListClassicUneCell.VideoListClassicUneUIParameters;

public class VideoListClassicUneHeadIndicator extends GBRecyclerViewIndicator<VideoListClassicUneCell, GBVideo, VideoListClassicUneUIParameters>{

	public VideoListClassicUneHeadIndicator(GBVideo item) {
		super(item);
	}

	@Override
	public VideoListClassicUneCell getViewCell(Context context, ViewGroup viewGroup) {
		return new VideoListClassicUneCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListClassicUneCell> holder, VideoListClassicUneUIParameters parameters) {
		holder.getView().initUI(parameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListClassicUneCell> holder, GBBaseRecyclerAdapter recyclerAdapter, VideoListClassicUneUIParameters params, int position, int span) {

		// Title
        if (getObjectData().isAvailableForSubscription()){
            // The title font size is taken from mUneTitleFont, not the regular title font, and is
            // passed only for subscription items.
            holder.getView().getItemTitleView().configurePremiumItem(params.mUneTitleFont.getSize(), getObjectData().getTitle());
        } else {
            holder.getView().getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

		// Subtitle
		if(holder.getView().getSubtitle() != null){
			// The subtitle text is set whenever the view exists, but its visibility is not changed
			// here.
			holder.getView().getSubtitle().setText( getObjectData().formatSubtitle(params.mSectionId));
		}

		// Thumbnail
		if(params.mShowThumb){
			// Visibility is set in both branches, so a recycled cell that was hidden for another
			// item shows again.
			holder.getView().getThumbnailView().setVisibility(View.VISIBLE);
			// This cell loads the density-specific large thumbnail rather than the regular one.
			DataManager.instance().loadItemImage(getObjectData().getLargeThumbnailByDensity(), holder.getView().getThumbnailView(), params.mDefaultBitmap);

			// Duration
			if(holder.getView().getDuration() != null){
				// The duration is handled only inside the thumbnail branch, so when thumbnails are
				// off the duration view is left as it was.
				if(getObjectData().getLength() > 0){
					holder.getView().getDuration().setVisibility(View.VISIBLE);
					holder.getView().getDuration().setText(getObjectData().getDuration());
				} else {
					holder.getView().getDuration().setVisibility(View.INVISIBLE);
				}
			}
		} else {
			holder.getView().getThumbnailView().setVisibility(View.GONE);
		}

		// Border
		holder.getView().showBorders(params.mMarginLeft > 0, (params.mMarginTop > 0 && position == 0), params.mMarginRight > 0, (params.mMarginBottom > 0 && position == (recyclerAdapter.getGBItemsCount() - 1)));

		// Divider
		holder.getView().showDivider(position != (recyclerAdapter.getGBItemsCount() -1));

		// M a x L i n e s
		 TextLinesLimiterBuilder linesBuilder = new TextLinesLimiterBuilder();
		 // The title may use up to 3 lines, which is also the cell's overall limit.
		 linesBuilder.setObservedView(holder.getView())
		 			 .setMaxLines(3)
		 			 .addRule(holder.getView().getItemTitleView().getTitleView(),  0, 3);
		 // This check reads mShowInfos rather than the subtitle's visibility, unlike the classic
		 // row.
		 if(params.mShowInfos){
			 linesBuilder.addRule(holder.getView().getSubtitle(), 1, 2);
		 }
		 linesBuilder.build();

			// Managing corners
			holder.getView().manageCorners(params.mBackgroundShape,
										   (position == 0),
										   (position == (recyclerAdapter.getGBItemsCount() - 1 )));
	}

	@Override
	public VideoListClassicUneUIParameters getUIParameters(String sectionId) {
		// Builds a new parameter object from the section id on every call.
		return new VideoListClassicUneUIParameters().generateParameters(sectionId);
	}

}
