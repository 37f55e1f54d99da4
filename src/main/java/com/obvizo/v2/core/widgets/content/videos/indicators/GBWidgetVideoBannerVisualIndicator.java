/*
 * Binds one video to a visual banner cell and sizes it. getUIParameters builds
 * WidgetVideoBannerVisualCellUIParams for the widget, getViewCell creates the cell, and initCell
 * applies the parameters. refreshCell then writes the title, subtitle and extra-large thumbnail,
 * and chooses layout widths and padding from the widget's top and bottom border flags. The casts
 * in initCell and refreshCell require the cell and parameters from the other two methods.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoBannerVisualCell;

public class GBWidgetVideoBannerVisualIndicator extends WidgetBaseIndicator {

	public GBWidgetVideoBannerVisualIndicator(GBWidgetItem item) {
		super(item);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params,
			int position, int itemType) {
		super.refreshCell(holder, adapter, params, position, itemType);

		WVideoBannerVisualCell cell = (WVideoBannerVisualCell) holder.itemView;
		GBVideo video = getObjectData().getVideo();

		if (video.isAvailableForSubscription()) {
			// Both branches pass a trailing true; subscription items also pass the configured
			// title font size.
			cell.mItemTitleView.configurePremiumItem(params.mTitleFont.getSize(), video.getTitle(), true);
		} else {
			cell.mItemTitleView.configurePremiumItem(video.getTitle(), true);
		}

		// The subtitle uses the widget's info content type and is hidden unless infos are enabled
		// and the text passes isStringNonNull.
		String subtitle = video.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
		if (params.mShowInfos && Utils.isStringNonNull(subtitle)) {
			cell.mSubtitle.setVisibility(View.VISIBLE);
			cell.mSubtitle.setText(subtitle);
		}else {
			cell.mSubtitle.setVisibility(View.GONE);
		}

		// The loader receives the default bitmap from params together with caching and a fade
		// plugin.
		if (params.mShowThumb) {
			GBImageLoader.Companion.init().url(video.getXLargeThumbnailByDensity())
					.displayInto(cell.mImage)
					.defaultBitmap(params.mDefaultBitmap)
					.useCache()
					.addImagePlugin(new FadeDisplayImagePlugin())
					.loadImage();
		}

		// These three dimensions feed the setWidgetPadding calls below: the first padding value
		// comes from left_margin, the second and fourth from tb_padding, and the third from
		// left_margin or right_margin.
		int right_margin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
		int left_margin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
		int tb_padding = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);

		// With both borders shown, the content is stretched to MATCH_PARENT and the widget content
		// is sized to the screen width. For example, on a 1080px-wide screen the widget content
		// becomes 1080px wide.
		if(widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {
			int item_witdh = UiUtils.getScreenDimensions(cell.getContext()).x;
			android.widget.FrameLayout.LayoutParams  params1 = (android.widget.FrameLayout.LayoutParams)cell.getContent().getLayoutParams();
			params1.width = FrameLayout.LayoutParams.MATCH_PARENT;
			cell.getContent().setLayoutParams(params1);
			// The cell is invalidated after each layout-params change so it redraws with the new
			// width.
			cell.invalidate();

			params1 = (android.widget.FrameLayout.LayoutParams)cell.getWidgetContent().getLayoutParams();
			params1.width = item_witdh;
			cell.getWidgetContent().setLayoutParams(params1);
			cell.invalidate();

			// showBorderTop is already true in this branch, so the first value is always
			// left_margin, and the third uses left_margin instead of right_margin.
			cell.setWidgetPadding(
					(widgetItem.showBorderTop() ? left_margin : 0),
					tb_padding,
					left_margin,
					tb_padding);
		} else {
			// The first value is left_margin only when a top border is shown and 0 otherwise; the
			// third value is right_margin.
			cell.setWidgetPadding(
					(widgetItem.showBorderTop() ? left_margin : 0),
					tb_padding,
					right_margin,
					tb_padding);
		}
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WVideoBannerVisualCell(context);
	}


	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WVideoBannerVisualCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)params);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String widget_type) {
		return new WVideoBannerVisualCell.WidgetVideoBannerVisualCellUIParams()
				.generateWidgetBannerParameters(widget_type, widgetItem.getWidgetId());

	}

	@Override
	public GBWidgetVideo getObjectData() {
		// Narrows the base data to GBWidgetVideo; any other data type throws ClassCastException,
		// which refreshCell would hit on its first line of data access.
		return (GBWidgetVideo)super.getObjectData();
	}
	
	
}
