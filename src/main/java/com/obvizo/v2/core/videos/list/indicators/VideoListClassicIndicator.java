/*
 * Binds one GBVideo to a VideoListClassicCell row in a recycler list. getViewCell creates the
 * cell, initCell passes it the parameters built by getUIParameters, and refreshCell fills in the
 * title, subtitle, thumbnail and duration from the video. refreshCell then limits text lines and
 * sets borders, the divider and corners from the row's position against the adapter's item count.
 * The left and right borders depend only on their margins. The top border shows only at position 0
 * and the bottom border only at position count - 1, each also needing a positive margin. With 5
 * items, position 4 gets the bottom border and the last-row corner flag, and no divider.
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
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell;
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell.VideoListClassicUIParameters;

public class VideoListClassicIndicator extends GBRecyclerViewIndicator<VideoListClassicCell, GBVideo, VideoListClassicUIParameters>{

	public VideoListClassicIndicator(GBVideo item) {
		super(item);
	}

	@Override
	public VideoListClassicCell getViewCell(Context context, ViewGroup viewGroup) {
		return new VideoListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListClassicCell> holder, VideoListClassicUIParameters parameters) {
		holder.getView().initUI(parameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListClassicCell> holder, GBBaseRecyclerAdapter recyclerAdapter, VideoListClassicUIParameters params, int position, int span) {


        // Title
        if (getObjectData().isAvailableForSubscription()){
            // Subscription items use the premium title form that also takes the title font size
            // from the parameters; other items pass only the title.
            holder.getView().getItemTitleView().configurePremiumItem(params.mTitleFont.getSize(), getObjectData().getTitle());
        } else {
            holder.getView().getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // Infos
        if(params.mShowInfos){
            // The subtitle visibility left by this block decides below whether the subtitle gets a
            // line-limiter rule, so this block must run before the limiter is built.
            holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));
        } else {
            holder.getView().getSubtitle().setVisibility(View.GONE);
        }

        // Thumbnail
        if(holder.getView().getThumbnail() != null) {
            // The duration badge is only handled when the cell has a thumbnail view.
            DataManager.instance().loadItemImage( getObjectData().getThumbnail(), holder.getView().getThumbnail(), params.mDefaultBitmap );

            // Duration
            if(holder.getView().getDuration() != null){
                // A length of zero or less hides the duration with INVISIBLE rather than GONE, so
                // the badge keeps its space in the layout.
                if(getObjectData().getLength() > 0){
                    holder.getView().getDuration().setVisibility(View.VISIBLE);
                    holder.getView().getDuration().setText(getObjectData().getDuration());
                } else {
                    holder.getView().getDuration().setVisibility(View.INVISIBLE);
                }
            }
        }


		// Handle max lines
		TextLinesLimiterBuilder linesBuilder = new TextLinesLimiterBuilder()
		.setObservedView(holder.getView())
		.addRule(holder.getView().getTitle(), 0, 3)
		.setMaxLines(4);
		// A GONE subtitle gets no rule, so only the title is passed to the limiter.
		if(holder.getView().getSubtitle().getVisibility() !=  View.GONE){
			linesBuilder.addRule(holder.getView().getSubtitle(), 1, 3);
		}
		linesBuilder.build();

		// Borders
		holder.getView().showBorders( params.mMarginLeft > 0, (params.mMarginTop > 0 && position == 0), params.mMarginRight > 0, (params.mMarginBottom > 0 && position == (recyclerAdapter.getGBItemsCount() - 1)));

		// Divider
		holder.getView().showDivider(position != (recyclerAdapter.getGBItemsCount() -1));

		// Corner
		holder.getView().manageCorners(params.mBackgroundShape, (position == 0), (position == (recyclerAdapter.getGBItemsCount() - 1)));
	}

	@Override
	public VideoListClassicUIParameters getUIParameters(String sectionId) {
		// Builds a new parameter object from the section id on every call.
		return new VideoListClassicUIParameters().generateParameters(sectionId);
	}

}
