/*
 * Binds one GBVideo to a VideoListGridCell laid out in two columns. getViewCell creates the cell,
 * initCell applies the parameters from getUIParameters, and refreshCell writes the title,
 * subtitle, thumbnail and duration. It then draws all four borders, limits text lines and sets
 * padding from the span index and position. getViewWidth returns the fixed value 0.5f.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler.TextLinesLimiterBuilder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListGridCell;
import com.obvizo.v2.core.videos.list.views.VideoListGridCell.VideoListGridCellUIParameters;

public class VideoListGridCellIndicator extends GBRecyclerViewIndicator<VideoListGridCell, GBVideo, VideoListGridCellUIParameters>{

	public VideoListGridCellIndicator(GBVideo item) {
		super(item);
	}

	@Override
	public VideoListGridCell getViewCell(Context context, ViewGroup viewGroup) {
		return new VideoListGridCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListGridCell> holder, VideoListGridCellUIParameters parameters) {
		holder.getView().initUI(parameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListGridCell> holder, GBBaseRecyclerAdapter recyclerAdapter, VideoListGridCellUIParameters params, int position, int span) {


		// Title
        if (getObjectData().isAvailableForSubscription()){
            // Subscription items get the premium title with the configured font size; others pass
            // only the title.
            holder.getView().getItemTitleView().configurePremiumItem(params.mTitleFont.getSize(), getObjectData().getTitle());
        } else {
            holder.getView().getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }
        

		// Info
		if(holder.getView().getSubtitle() != null && params.mShowInfos){
			// The subtitle is made VISIBLE after setting its text so a recycled cell hidden for an
			// earlier item shows again.
			holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));
			holder.getView().getSubtitle().setVisibility(View.VISIBLE);
		} else {
			holder.getView().getSubtitle().setVisibility(View.GONE);
		}

		// Thumbnail
		if(holder.getView().getThumbnail() != null){
			// The duration badge is only handled when a thumbnail view exists.
			DataManager.instance().loadItemImage( getObjectData().getThumbnail(), holder.getView().getThumbnail(), params.mDefaultBitmap );

			// Duration
			if(holder.getView().getDuration() != null){
				// A length of zero or less hides the duration with INVISIBLE, which keeps its
				// layout space.
				if(getObjectData().getLength() > 0){
					holder.getView().getDuration().setVisibility(View.VISIBLE);
					holder.getView().getDuration().setText(getObjectData().getDuration());
				} else {
					holder.getView().getDuration().setVisibility(View.INVISIBLE);
				}
			}
		}
		
		
		
		// Border
		holder.getView().showBorders( true,  true, true, true);
		
		// M a x L i n e s
		 TextLinesLimiterBuilder linesBuilder = new TextLinesLimiterBuilder();
		 linesBuilder.setObservedView(holder.getView())
		 			.addRule(holder.getView().getItemTitleView().getTitleView(),  0, 3)
		 			.setMaxLines(4);
		 // The subtitle visibility is set again here from mShowInfos alone, so it matches whether
		 // a limiter rule is added.
		 if(params.mShowInfos){
			 holder.getView().getSubtitle().setVisibility(View.VISIBLE);
			 linesBuilder.addRule(holder.getView().getSubtitle(), 1, 3);
		 } else {
			 holder.getView().getSubtitle().setVisibility(View.GONE);
		 }
		 linesBuilder.build();


		// Padding
		int padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.video_grid_padding);
		// Only span values 0 and 1 change the padding; any other value leaves the cell's current
		// padding as it is.
		switch (span) {
		case 0:
			// Only position 0 in span 0 gets top padding.
			int top = position == 0 ? padding : 0;
			// The inner right edge gets half the padding. With a 16 px dimension, position 0 gets
			// (16, 16, 8, 16) and later rows in this span get (16, 0, 8, 16).
			holder.getView().setPadding(padding,top, padding/2, padding);
			break;
		case 1:
			// Only position 1 in span 1 gets top padding.
			int topPadding = position == 1 ? padding : 0;
			// This mirrors span 0, with half the padding on the inner left edge. With 16 px,
			// position 1 gets (8, 16, 16, 16).
			holder.getView().setPadding(padding/2, topPadding, padding, padding);
			break;
		}
	}

	@Override
	public VideoListGridCellUIParameters getUIParameters(String sectionId) {
		return new VideoListGridCellUIParameters().generateParameters(sectionId);
	}
	
	@Override
	public float getViewWidth() {
		// The padding switch above handles span values 0 and 1 only.
		return 0.5f;
	}

}
