/*
 * Binds one photo widget item to a polaroid banner cell with a photo image, a title, two optional
 * text lines and an optional author avatar. refreshCell takes the photo from getObjectData,
 * formats the subtitle and the infos line using content types stored per widget id in
 * WidgetsSettings, and sets each view's visibility from mShowText and mEnableAuthorAvatar. Those
 * flags come from the WPhotoBannerPolaroidCellUIParameters built by getUIParameters. Unlike the
 * other banner indicators here, it hides the photo view instead of loading an image when the URL
 * is blank.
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
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerPolaroidCell;

public class GBWidgetPhotoBannerPolaroidIndicator extends WidgetBaseIndicator {

	public GBWidgetPhotoBannerPolaroidIndicator(GBWidgetItem dataItem) {
		super(dataItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WPhotoBannerPolaroidCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder cellHolder, CommonListCellBaseUIParameters uiParams) {
		((WPhotoBannerPolaroidCell)cellHolder.itemView).initUI( (WidgetCommonBaseUIParameters) uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder cellHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int section) {
		super.refreshCell(cellHolder, adapter, uiParams, position, section);
		WPhotoBannerPolaroidCell cell = (WPhotoBannerPolaroidCell) cellHolder.itemView;
		// Casts uiParams to the parameter type that getUIParameters returns, and throws if a
		// different type is passed.
		WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters parameters = (WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters) uiParams;

		//Titles
		cell.getViewTextTitle().setText(getObjectData().getGbPhoto().getTitle());
		String subtitle = getObjectData().getGbPhoto().formatSubtitleWithInfosContentType(
				WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
		// The subtitle is shown only when mShowText is true and the text passes isStringNonNull.
		// Otherwise it is GONE and frees its space.
		if (parameters.mShowText
				&& Utils.isStringNonNull(subtitle)) {
			cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
			cell.getViewTextSubtitle().setText(subtitle);
		} else {
			cell.getViewTextSubtitle().setVisibility(View.GONE);
		}

		// Uses the same formatter as the subtitle but with the text content type setting. For
		// example, a false mShowText hides both lines whatever their content.
		String infos = getObjectData().getGbPhoto().formatSubtitleWithInfosContentType(
				WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
		if (parameters.mShowText
				&& Utils.isStringNonNull(infos)) {
			cell.getViewTextInfos().setVisibility(View.VISIBLE);
			cell.getViewTextInfos().setText(infos);
		} else {
			cell.getViewTextInfos().setVisibility(View.GONE);
		}

		// A URL that fails isStringNonNull hides the photo view and starts no load.
		// getPhotoImage() itself must still be non-null.
		if(Utils.isStringNonNull(getObjectData().getGbPhoto().getPhotoImage().getUrl())) {
			cell.getViewImagePhoto().setVisibility(View.VISIBLE);
			GBImageLoader.Companion.init()
					.url(getObjectData().getGbPhoto().getPhotoImage().getUrl())
					.displayInto(cell.getViewImagePhoto())
					.useCache()
					.addImagePlugin(new FadeDisplayImagePlugin())
					.loadImage();
		}
		else{
			cell.getViewImagePhoto().setVisibility(View.GONE);
		}

		// Both branches set the avatar's visibility so that a recycled cell does not keep the
		// previous item's state.
		if(parameters.mEnableAuthorAvatar) {
			cell.getViewImageAuthor().setVisibility(View.VISIBLE);
			cell.getViewImageAuthor().setAvatarUI(getObjectData().getGbPhoto().getAuthorAvatarUrl(), getObjectData().getGbPhoto().getAuthor());
		}
		else {
			cell.getViewImageAuthor().setVisibility(View.GONE);
		}
	}

	@Override
	public CommonListCellBaseUIParameters getUIParameters(String storageLabel) {
		return new WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters().generateWidgetBannerParameters_2(storageLabel, getObjectData().getWidgetId());
	}

	@Override
	public GBWidgetPhoto getObjectData() {
		return (GBWidgetPhoto) super.getObjectData();
	}
}
