/*
 * Binds one GBVideo to a VideoListGridUneCell2. getViewCell creates the cell, initCell applies the
 * parameters from getUIParameters, and refreshCell writes the title, subtitle, thumbnail and
 * duration. refreshCell then zeroes the custom padding, draws all four borders and calls
 * setPaddingByPosition with the position, span and item count. That call comes after the zero
 * padding, so the position-based padding is applied last. getViewWidth returns the fixed value
 * 0.5f.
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
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell2;
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell2.VideoListGridUneCell2UIParameters;

public class VideoListGridUneCell2Indicator extends GBRecyclerViewIndicator<VideoListGridUneCell2, GBVideo, VideoListGridUneCell2UIParameters>{

	public VideoListGridUneCell2Indicator(GBVideo item) {
		super(item);
	}

	@Override
	public VideoListGridUneCell2 getViewCell(Context context, ViewGroup viewGroup) {
		return new VideoListGridUneCell2(context) ;
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListGridUneCell2> holder, VideoListGridUneCell2UIParameters parameters) {
		holder.getView().initUI(parameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListGridUneCell2> holder, GBBaseRecyclerAdapter recyclerAdapter, VideoListGridUneCell2UIParameters params, int position, int span) {

		// Title
        if (getObjectData().isAvailableForSubscription()){
            // Subscription items get the premium title with the configured font size; others pass
            // only the title.
            holder.getView().getItemTitleView().configurePremiumItem(params.mTitleFont.getSize(), getObjectData().getTitle());
        } else {
            holder.getView().getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }
        
		// Subtitle
		if(params.mShowInfos){
			// The subtitle is made VISIBLE before its text is set, so a recycled cell hidden for
			// an earlier item shows again.
			holder.getView().getSubtitle().setVisibility(View.VISIBLE);
            String infos = getObjectData().formatSubtitle(params.mSectionId);
			holder.getView().getSubtitle().setText(infos);
		} else {
			holder.getView().getSubtitle().setVisibility(View.GONE);
		}

		// Thumbnail
		if(holder.getView().getThumbnail() != null){
			// The duration badge is only handled when a thumbnail view exists.
			DataManager.instance().loadItemImage( getObjectData().getThumbnail(), holder.getView().getThumbnail(), params.mDefaultBitmap );

			// Duration
			if(holder.getView().getDuration() != null){
				// A length of zero or less hides the duration with INVISIBLE, keeping its space in
				// the layout.
				if(getObjectData().getLength() > 0){
					holder.getView().getDuration().setVisibility(View.VISIBLE);
					holder.getView().getDuration().setText(getObjectData().getDuration());
				} else {
					holder.getView().getDuration().setVisibility(View.INVISIBLE);
				}
			}
		}

		// Padding
		holder.getView().setCustomPadding(0, 0, 0, 0);

		// Border
		holder.getView().showBorders(true, true, true, true);

		// Position
		holder.getView().setPaddingByPosition(position, span, recyclerAdapter.getGBItemsCount());

		// M a x L i n e s
		 TextLinesLimiterBuilder linesBuilder = new TextLinesLimiterBuilder();
		 // The title may take up to 3 lines within the cell's limit of 4.
		 linesBuilder.setObservedView(holder.getView())
		 			 .setMaxLines(4)
		 			 .addRule(holder.getView().getItemTitleView().getTitleView(),  0, 3);
		 if(params.mShowInfos){
			 // The visibility set here follows the same mShowInfos test as the subtitle block
			 // above, so the two agree.
			 holder.getView().getSubtitle().setVisibility(View.VISIBLE);
			 linesBuilder.addRule(holder.getView().getSubtitle(), 1, 3);
		 } else {
			 holder.getView().getSubtitle().setVisibility(View.GONE);
		 }
		 // The limiter is built only after all its rules are added; a subtitle rule added later
		 // would not be included.
		 linesBuilder.build();
	}

	@Override
	public VideoListGridUneCell2UIParameters getUIParameters(String s) {
		// Builds a new parameter object from the given section id on every call.
		return new VideoListGridUneCell2UIParameters().generateParameters(s);
	}

	@Override
	public float getViewWidth() {
		// The same fixed value as the two-column grid cell.
		return 0.5f;
	}
}
