/*
 * Binds one photo widget item to a minimal banner cell that shows a background image, a title, two
 * optional text lines and an optional author avatar. refreshCell reads the photo from
 * getObjectData, formats the two text lines with content types stored per widget id in
 * WidgetsSettings, and shows or hides each view from flags in the WPhotoBannerMinimalUIParameters
 * that getUIParameters builds. initCell and refreshCell both cast the holder's itemView to the
 * cell created by getViewCell.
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
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerMinimalCell;

public class GBWidgetPhotoBannerMinimalIndicator extends WidgetBaseIndicator {

	public GBWidgetPhotoBannerMinimalIndicator(GBWidgetItem dataItem) {
		super(dataItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WPhotoBannerMinimalCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder cellHolder, CommonListCellBaseUIParameters uiParams) {
		((WPhotoBannerMinimalCell)cellHolder.itemView).initUI((WidgetCommonBaseUIParameters) uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder cellHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int section) {
		super.refreshCell(cellHolder, adapter, uiParams, position, section);
		WPhotoBannerMinimalCell cell = (WPhotoBannerMinimalCell) cellHolder.itemView;
		// uiParams must be the WPhotoBannerMinimalUIParameters built by getUIParameters, or this
		// cast throws.
		WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters parameters = (WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters) uiParams;

		//Titles
		cell.getViewTextTitle().setText(getObjectData().getGbPhoto().getTitle());
		// Both text lines use the same formatter and differ only in the content type setting read
		// for this widget id: the info type here and the text type below.
		String subtitle = getObjectData().getGbPhoto().formatSubtitleWithInfosContentType(
				WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
		// A subtitle line is shown only when mShowTexts is true and the formatted text passes
		// isStringNonNull. Otherwise it is set to GONE, so it takes no layout space.
		if (parameters.mShowTexts
				&& Utils.isStringNonNull(subtitle)) {
			cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
			cell.getViewTextSubtitle().setText(subtitle);
		} else {
			cell.getViewTextSubtitle().setVisibility(View.GONE);
		}

		String texts = getObjectData().getGbPhoto().formatSubtitleWithInfosContentType(
				WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
		if (parameters.mShowTexts
				&& Utils.isStringNonNull(texts)) {
			cell.getViewTextTexts().setVisibility(View.VISIBLE);
			cell.getViewTextTexts().setText(texts);
		} else {
			cell.getViewTextTexts().setVisibility(View.GONE);
		}

		// The image loads unconditionally, so getPhotoImage() must be non-null.
		GBImageLoader.Companion.init()
				.url(getObjectData().getGbPhoto().getPhotoImage().getUrl())
				.displayInto(cell.getViewImageBackground())
				.useCache()
				.addImagePlugin(new FadeDisplayImagePlugin())
				.loadImage();

		// Visibility is set in both branches because recycled cells keep the state of the item
		// they showed before.
		if(parameters.mEnableAuthorAvatar) {
			cell.getViewImageAuthor().setVisibility(View.VISIBLE);
			cell.getViewImageAuthor().setAvatarUI(getObjectData().getGbPhoto().getAuthorAvatarUrl(), getObjectData().getGbPhoto().getAuthor());
		}
		else {
			cell.getViewImageAuthor().setVisibility(View.GONE);
		}
	}

	@Override
	public WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters getUIParameters(String storageLabel) {
		// Reads the widget id straight from widgetItem rather than through getObjectData.
		return new WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters().generateWidgetBannerParameters_2(storageLabel, widgetItem.getWidgetId());
	}

	@Override
	public GBWidgetPhoto getObjectData() {
		return (GBWidgetPhoto) super.getObjectData();
	}
}
