/*
 * Binds one photo widget item to an edge-to-edge list cell with a title, a subtitle and an image.
 * refreshCell formats the subtitle with the widget's info content type from WidgetsSettings and
 * hides the title or subtitle when it is empty. It loads the image with the default bitmap from
 * the UI parameters, then applies margins and borders through the base class helpers.
 * getUIParameters returns WPhotoListEdgeToEdgeUIParameters, and initCell casts to that same type.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoListEdgeToEdgeCell;

public class GBWidgetPhotoEdgeToEdgeIndicator extends WidgetBaseIndicator {

	public GBWidgetPhotoEdgeToEdgeIndicator(GBWidgetItem dataItem) {
		super(dataItem);
	}
	
	@Override
	public WPhotoListEdgeToEdgeCell getViewCell(Context context, ViewGroup parent) {
		return new WPhotoListEdgeToEdgeCell(context);
	}

	/**
	 * Unlike the banner indicators, this casts uiParams to WPhotoListEdgeToEdgeUIParameters, so
	 * parameters of any other type throw here.
	 */
	@Override
	public void initCell(GBRecyclerViewHolder cellHolder, CommonListCellBaseUIParameters uiParams) {
		((WPhotoListEdgeToEdgeCell)cellHolder.itemView).initUI((WPhotoListEdgeToEdgeCell.WPhotoListEdgeToEdgeUIParameters) uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder cellHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int section) {
		super.refreshCell(cellHolder, adapter, uiParams, position, section);
		WPhotoListEdgeToEdgeCell cell = (WPhotoListEdgeToEdgeCell) cellHolder.itemView;

		String subtitle= getObjectData().getGbPhoto().formatSubtitleWithInfosContentType(
				WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));

		// An empty subtitle gets its text cleared as well as being set to GONE, so a recycled cell
		// never keeps text from an earlier item.
		if(Utils.isStringNonNull(subtitle)) {
			cell.getViewTvSubtitle().setText(subtitle);
			cell.getViewTvSubtitle().setVisibility(View.VISIBLE);
		} else {
			cell.getViewTvSubtitle().setText("");
			cell.getViewTvSubtitle().setVisibility(View.GONE);
		}

		String title = getObjectData().getGbPhoto().getTitle();
		// The title gets an explicit null and empty check. For example, a null title clears the
		// view and hides it.
		if(title != null && !title.isEmpty()) {
			cell.getViewTvTitle().setText(title);
			cell.getViewTvTitle().setVisibility(View.VISIBLE);
		} else {
			cell.getViewTvTitle().setText("");
			cell.getViewTvTitle().setVisibility(View.GONE);
		}

		// This is the only indicator shown here that passes uiParams.mDefaultBitmap to the image
		// loader.
		GBImageLoader.Companion.init()
					.url(getObjectData().getGbPhoto().getPhotoImage().getUrl())
					.displayInto(cell.getViewIvImage())
					.defaultBitmap(uiParams.mDefaultBitmap)
					.useCache()
					.addImagePlugin(new FadeDisplayImagePlugin())
					.loadImage();

		// Margins and borders are applied after the content is bound, using the same uiParams.
		manageMargins(cell, uiParams, 0, 1, true);
		manageBorders(cell, uiParams);
	}

	@Override
	public WPhotoListEdgeToEdgeCell.WPhotoListEdgeToEdgeUIParameters getUIParameters(String storageLabel) {
		return new WPhotoListEdgeToEdgeCell.WPhotoListEdgeToEdgeUIParameters().generateWidgetParameters(storageLabel, getObjectData().getWidgetId());
	}

	@Override
	public GBWidgetPhoto getObjectData() {
		return (GBWidgetPhoto) super.getObjectData();
	}
}
