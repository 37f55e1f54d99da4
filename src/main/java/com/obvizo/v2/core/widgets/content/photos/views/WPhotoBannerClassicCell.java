/*
 * Builds a photo banner cell that shows one image. Each constructor inflates the classic banner
 * layout into the inherited mContent container, and findViews caches the image view. initUI then
 * styles that image and the cell from the shared widget parameters. The nested parameter class
 * only adds a horizontal-margin answer.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ContentPosition;

public class WPhotoBannerClassicCell extends WidgetCommonCell{

	private GBImageView viewImage;

	public WPhotoBannerClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.widget_photo_banner_classic_layout, mContent, true);
	}

	public WPhotoBannerClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.widget_photo_banner_classic_layout, mContent, true);
	}
	
	public WPhotoBannerClassicCell(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.widget_photo_banner_classic_layout, mContent, true);
	}

	@Override
	protected void findViews() {
		viewImage = (GBImageView) findViewById(R.id.ivWPhotoBannerClassicImage);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);
		applyContentBackgroundShape(params);
		// The shape is applied with ContentPosition.NONE because this cell holds only the image
		// view and no text block to position against it.
		viewImage.setGBSettingsShape(params, SettingsConstants.ContentPosition.NONE);
		
		// Vertical padding is the full dimension and horizontal padding is half of it, by integer
		// division. A 15 px dimension gives 7 px left and right and 15 px top and bottom.
		int padding = getResources().getDimensionPixelSize(R.dimen.widget_photo_banner_classic_cell_padding);
		int paddingHalf = padding/2;
		setPadding(paddingHalf, padding, paddingHalf, padding);
	}


	public GBImageView getViewImage() {
		return viewImage;
	}

	/**
	 * {@link WidgetPhotoBannerClassicCellUIParams} class containing specific UI parameters
	 */
	public static class WidgetPhotoBannerClassicCellUIParams extends WidgetCommonBaseUIParameters{
		
		/**
		 * Every instance of this parameter type reports horizontal margins.
		 */
		@Override
		public boolean hasHorizontalMargins() {
			return true;
		}
	}	
}
