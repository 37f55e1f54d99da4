/*
 * Binds one video to a classic banner cell in a widget list. getUIParameters builds the cell
 * parameters for the widget, and getViewCell creates a WVideoBannerClassicCell. initCell applies
 * the parameters to that cell, and refreshCell fills in the title, subtitle, duration and
 * thumbnail and sets the padding. refreshCell and initCell cast the holder's view and the
 * parameters to the types the other two methods produce, so the four methods must stay paired.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoBannerClassicCell;

public class GBWidgetVideoBannerClassicIndicator extends WidgetBaseIndicator {

	public GBWidgetVideoBannerClassicIndicator(GBWidgetItem item) {
		super(item);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int itemType) {
		// The base refresh runs first, so anything it sets on the same views is overwritten by the
		// assignments below.
		super.refreshCell(holder, adapter, params, position, itemType);

		WVideoBannerClassicCell cell = (WVideoBannerClassicCell) holder.itemView;
		GBVideo video = getObjectData().getVideo();

		// Subscription items pass the configured title font size along with the title; other items
		// use the title-only overload.
		if (video.isAvailableForSubscription()) {
			cell.mItemTitleView.configurePremiumItem(params.mTitleFont.getSize(), video.getTitle());
		} else {
			cell.mItemTitleView.configurePremiumItem(video.getTitle());
		}


		// The subtitle is formatted from the per-widget info content type setting. The row is
		// hidden when infos are off or the result fails isStringNonNull, so a recycled cell never
		// keeps another video's subtitle.
		String subtitle = video.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
		if (params.mShowInfos && Utils.isStringNonNull(subtitle)) {
			cell.mSubtitle.setVisibility(View.VISIBLE);
			cell.mSubtitle.setText(subtitle);
		} else {
			cell.mSubtitle.setVisibility(View.GONE);
		}

		if (video.getLength() > 0 && video.getLength() > 0) {
			cell.mDuration.setVisibility(View.VISIBLE);
			cell.mDuration.setText(video.getDuration());
		} else {
			cell.mDuration.setVisibility(View.GONE);
		}

		if (params.mShowThumb) {
			GBImageLoader.Companion.init().url(video.getMediumThumbnailByDensity())
					.displayInto(cell.mImage)
					.defaultBitmap(params.mDefaultBitmap)
					.useCache()
					.addImagePlugin(new FadeDisplayImagePlugin())
					.loadImage();
		}

		// One dimension is used for every padding value except the first, which is 0 unless the
		// widget shows a top border; e.g. a 12px dimension with no top border gives 0, 12, 12, 12.
		int bt_margin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_margin_bt_items);
		cell.setWidgetPadding(
				(widgetItem.showBorderTop()? bt_margin : 0), 
				bt_margin, bt_margin, bt_margin);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WVideoBannerClassicCell(context);
	}


	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WVideoBannerClassicCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)params);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String widget_type) {
		return new WVideoBannerClassicCell.WidgetVideoBannerClassicCellUIParams()
				.generateWidgetBannerParameters(widget_type, widgetItem.getWidgetId());

	}

	@Override
	public GBWidgetVideo getObjectData() {
		// Narrows the base data to GBWidgetVideo; a widget item holding any other data throws
		// ClassCastException here and therefore in refreshCell.
		return (GBWidgetVideo)super.getObjectData();
	}
	
	
}
