/*
 * Binds one photo widget item to a classic banner cell in a recycler list. getViewCell creates the
 * cell, initCell applies the widget UI parameters to it, and refreshCell runs the base refresh and
 * then loads the photo's image URL into the cell's image view with caching and a fade plugin.
 * getObjectData narrows the stored item to GBWidgetPhoto, so the constructor must receive a
 * GBWidgetPhoto or that cast throws ClassCastException.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerClassicCell;

public class GBWidgetPhotoBannerClassicIndicator extends WidgetBaseIndicator {

	public GBWidgetPhotoBannerClassicIndicator(GBWidgetItem dataItem) {
		super(dataItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WPhotoBannerClassicCell(context);
	}

	/**
	 * The holder's itemView must be the WPhotoBannerClassicCell from getViewCell, and uiParams
	 * must be a WidgetCommonBaseUIParameters, or the casts throw.
	 */
	@Override
	public void initCell(GBRecyclerViewHolder cellHolder, CommonListCellBaseUIParameters uiParams) {
		((WPhotoBannerClassicCell)cellHolder.itemView).initUI((WidgetCommonBaseUIParameters) uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder cellHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int section) {
		super.refreshCell(cellHolder, adapter, uiParams, position, section);

		WPhotoBannerClassicCell cell = (WPhotoBannerClassicCell)cellHolder.itemView;

		// Only the image is bound here, and getPhotoImage() must be non-null before getUrl() is
		// called.
		GBImageLoader.Companion.init()
				.url(getObjectData().getGbPhoto().getPhotoImage().getUrl())
				.displayInto(cell.getViewImage())
				.useCache()
				.addImagePlugin(new FadeDisplayImagePlugin())
				.loadImage();

	}

	@Override
	public CommonListCellBaseUIParameters getUIParameters(String storageLabel) {
		return new WPhotoBannerClassicCell.WidgetPhotoBannerClassicCellUIParams().generateWidgetBannerParameters(storageLabel, getObjectData().getWidgetId());
	}

	@Override
	public GBWidgetPhoto getObjectData() {
		return (GBWidgetPhoto) super.getObjectData();
	}
}
