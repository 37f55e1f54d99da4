/*
 * Binds one photo widget item to a visual banner cell with an image, a title sized to the
 * available lines and an optional subtitle. After that binding, refreshCell sizes the cell and
 * sets its padding from three dimension resources and from the top and bottom border flags of
 * widgetItem. When both borders are on, the inner widget content is set to the full screen width.
 * getUIParameters builds the parameters from the storage label and widget id, and getObjectData
 * narrows the item to GBWidgetPhoto.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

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
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerVisualCell;

public class GBWidgetPhotoBannerVisualIndicator extends WidgetBaseIndicator {

	public GBWidgetPhotoBannerVisualIndicator(GBWidgetItem dataItem) {
		super(dataItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WPhotoBannerVisualCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder cellHolder, CommonListCellBaseUIParameters uiParams) {
		((WPhotoBannerVisualCell)cellHolder.itemView).initUI((WidgetCommonBaseUIParameters) uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder cellHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int section) {
		super.refreshCell(cellHolder, adapter, uiParams, position, section);
		WPhotoBannerVisualCell cell = (WPhotoBannerVisualCell) cellHolder.itemView;

		GBImageLoader.Companion.init()
				.url(getObjectData().getGbPhoto().getPhotoImage().getUrl())
				.displayInto(cell.getViewImage())
				.useCache()
				.addImagePlugin(new FadeDisplayImagePlugin())
				.loadImage();
		// setTextWithMaxAvailableLines is used instead of setText, so the title fits whatever line
		// count the cell allows.
		cell.getViewTextTitle().setTextWithMaxAvailableLines(getObjectData().getGbPhoto().getTitle());

		String subtitle = getObjectData().getGbPhoto().formatSubtitleWithInfosContentType(
				WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
		// mShowInfos is read from the base parameter type. A hidden subtitle uses INVISIBLE rather
		// than GONE, so it keeps its space and the cell height stays the same.
		if (uiParams.mShowInfos
				&& Utils.isStringNonNull(subtitle)) {
			cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
			cell.getViewTextSubtitle().setText(subtitle);
		} else {
			cell.getViewTextSubtitle().setVisibility(View.INVISIBLE);
		}

		// leftPadding holds the item right-margin dimension and is only used as the right padding
		// in the else branch below.
		int leftPadding = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
		int firstLeftPadding = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
		int verticalPadding = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);

		// With both borders on, the outer content matches its parent while the widget content
		// takes the screen width reported by UiUtils.
		if (widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {
			int contentWidth = UiUtils.getScreenDimensions(cell.getContext()).x;

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
			params.width = FrameLayout.LayoutParams.MATCH_PARENT;
			cell.getContent().setLayoutParams(params);
			// Each layout-param change is followed by invalidate on the cell.
			cell.invalidate();

			params = (FrameLayout.LayoutParams) cell.getWidgetContent().getLayoutParams();
			params.width = contentWidth;
			cell.getWidgetContent().setLayoutParams(params);
			cell.invalidate();

			// showBorderTop() is already true in this branch, so the left padding is always
			// firstLeftPadding, and the right padding is also firstLeftPadding.
			cell.setWidgetPadding(widgetItem.showBorderTop() ? firstLeftPadding : 0, verticalPadding, firstLeftPadding, verticalPadding);
		} else {
			// Example: top on and bottom off gives padding (firstLeftPadding, vertical,
			// leftPadding, vertical), and top off gives a left padding of 0.
			cell.setWidgetPadding(widgetItem.showBorderTop() ? firstLeftPadding : 0, verticalPadding, leftPadding, verticalPadding);
		}

	}

	@Override
	public CommonListCellBaseUIParameters getUIParameters(String storageLabel) {
		return new WPhotoBannerVisualCell.WidgetPhotoBannerVisualCellUIParams().generateWidgetBannerParameters(storageLabel, getObjectData().getWidgetId());
	}

	@Override
	public GBWidgetPhoto getObjectData() {
		return (GBWidgetPhoto) super.getObjectData();
	}
}
