/*
 * Lays out a card-style photo banner: an image with a title and subtitle in an info container
 * below it. The constructors inflate the visual banner layout into the inherited mContent, and
 * findViews caches the views. initUI narrows the card to part of the screen width, shapes the
 * background and image, and applies fonts. It also shows or hides the subtitle and pads the info
 * block according to the cell background color.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ContentPosition;

public class WPhotoBannerVisualCell extends WidgetCommonCell {

	private static final String TAG = WPhotoBannerVisualCell.class.getSimpleName();
	private GBImageView viewImage;
	private GBTextView viewTextTitle;
	private GBTextView viewTextSubtitle;
	private ViewGroup viewInfosContainer;
	

	public WPhotoBannerVisualCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_visual_layout, mContent, true);
	}

	public WPhotoBannerVisualCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_visual_layout, mContent, true);
	}

	public WPhotoBannerVisualCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_visual_layout, mContent, true);
	}

	@Override
	protected void findViews() {
		viewImage = (GBImageView) findViewById(R.id.ivWPhotoBannerVisualImage);
		viewTextTitle = (GBTextView) findViewById(R.id.tvWPhotoBannerVisualTitle);
		viewTextSubtitle = (GBTextView) findViewById(R.id.tvWPhotoBannerVisualSubtitle);
		viewInfosContainer = (ViewGroup) findViewById(R.id.cell_infos_container);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);

		// The cell takes 90% of the screen width
		int cellWidth = (int) (UiUtils.getScreenDimensions(getContext()).x * 0.9);

		// This requires FrameLayout.LayoutParams on mContent. Only the width changes; the height
		// is left as laid out.
		FrameLayout.LayoutParams fLayoutParams = (FrameLayout.LayoutParams)mContent.getLayoutParams();
		fLayoutParams.width = cellWidth;
		mContent.setLayoutParams(fLayoutParams);
		invalidate();

		applyContentBackgroundShape(params);
		// The image shape uses BOTTOM_OF_IMAGE, matching the text block that sits under the image
		// in this card.
		viewImage.setGBSettingsShape(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
		viewTextTitle.setGBSettingsFont(params.mTitleFont);
		viewTextSubtitle.setGBSettingsFont(params.mSubtitleFont);
		
		// Only the subtitle depends on mShowInfos; the title stays visible.
		viewTextSubtitle.setVisibility(params.mShowInfos ? View.VISIBLE : View.GONE);

		int padding = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
		// Color.TRANSPARENT is 0. With no background color, the left padding is dropped so the
		// text lines up with the image edge. Any opaque or tinted background gets equal padding on
		// all four sides.
		if (params.mCellBackgroundColor == Color.TRANSPARENT) viewInfosContainer.setPadding(0, padding, padding, padding);
		else viewInfosContainer.setPadding(padding, padding, padding, padding);
	}


	public GBImageView getViewImage() {
		return viewImage;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public GBTextView getViewTextSubtitle() {
		return viewTextSubtitle;
	}
	
	/**
	 * {@link WidgetPhotoBannerVisualCellUIParams} class containing specific UI parameters
	 */
	public static class WidgetPhotoBannerVisualCellUIParams extends WidgetCommonBaseUIParameters{
		
		@Override
		public boolean hasHorizontalMargins() {
			return true;
		}
	}
}
