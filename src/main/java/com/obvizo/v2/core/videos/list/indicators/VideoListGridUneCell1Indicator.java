/*
 * Binds one GBVideo to a VideoListGridUneCell1. getViewCell creates the cell, initCell applies the
 * parameters from getUIParameters, and refreshCell writes the title, subtitle, large thumbnail and
 * duration. It then resets padding, draws all four borders and limits the title to fewer lines
 * than the other grid cells. Unlike the classic rows, refreshCell reads position and span nowhere,
 * so every item is laid out the same way.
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
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell1;
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell1.VideoListGridUneCell1UIParameters;

public class VideoListGridUneCell1Indicator extends GBRecyclerViewIndicator<VideoListGridUneCell1, GBVideo, VideoListGridUneCell1UIParameters>{

	public VideoListGridUneCell1Indicator(GBVideo item) {
		super(item);
	}

	@Override
	public VideoListGridUneCell1 getViewCell(Context context, ViewGroup viewGroup) {
		return new VideoListGridUneCell1(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListGridUneCell1> holder, VideoListGridUneCell1UIParameters parameters) {
		holder.getView().initUI(parameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListGridUneCell1> holder, GBBaseRecyclerAdapter recyclerAdapter, VideoListGridUneCell1UIParameters params, int position, int span) {
		
		// Title
        if (getObjectData().isAvailableForSubscription()){
            // The title font size comes from mUneTitleFont and is passed only for subscription
            // items.
            holder.getView().getItemTitleView().configurePremiumItem(params.mUneTitleFont.getSize(), getObjectData().getTitle());
        } else {
            holder.getView().getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

		// Subtitle
		if(holder.getView().getSubtitle() != null){
			// The text is set even when mShowInfos is false; the visibility is decided later, in
			// the line-limit block.
			holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));
		}

		// Both the thumbnail and the duration are skipped when the cell has no icon container.
		if(holder.getView().getRlIcon() != null){
			// Thumbnail
			if(holder.getView().getThumbnail() != null){
				// Loads the large thumbnail rather than the density-specific or regular one.
				DataManager.instance().loadItemImage( getObjectData().getLargeThumbnail(), holder.getView().getThumbnail(), params.mDefaultBitmap );
			}
			// Duration
			if(holder.getView().getDuration() != null){
				// A length of zero or less hides the duration with INVISIBLE, so it keeps its
				// layout space.
				if(getObjectData().getLength() > 0){
					holder.getView().getDuration().setVisibility(View.VISIBLE);
					holder.getView().getDuration().setText(getObjectData().getDuration());
				} else {
					holder.getView().getDuration().setVisibility(View.INVISIBLE);
				}
			}
		}
		
		
		
		// Padding
		holder.getView().setPadding();
		// Runs after the no-argument setPadding call, so these zero values are the last padding
		// step applied.
		holder.getView().setCustomPadding(0, 0, 0, 0);

		// Border
		holder.getView().showBorders(true, true, true, true);

		// M a x L i n e s
		 TextLinesLimiterBuilder linesBuilder = new TextLinesLimiterBuilder();
		 // Caps the title at 2 lines and the cell at 3, tighter than the other grid cells.
		 linesBuilder.setObservedView(holder.getView())
		 			 .addRule(holder.getView().getItemTitleView().getTitleView(),  0, 2)
		 			 .setMaxLines(3);
		 if(params.mShowInfos){
			 // The subtitle is shown again here so a recycled cell hidden for another item matches
			 // the rule added for it.
			 holder.getView().getSubtitle().setVisibility(View.VISIBLE);
			 linesBuilder.addRule(holder.getView().getSubtitle(), 1, 2);
		 } else {
			 holder.getView().getSubtitle().setVisibility(View.GONE);
		 }
		 linesBuilder.build();
	}

	@Override
	public VideoListGridUneCell1UIParameters getUIParameters(String s) {
		// Builds a new parameter object from the given section id on every call.
		return new VideoListGridUneCell1UIParameters().generateParameters(s);
	}

}
