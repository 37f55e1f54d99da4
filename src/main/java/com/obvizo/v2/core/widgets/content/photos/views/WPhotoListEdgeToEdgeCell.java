/*
 * Lays out a photo list cell with an image, a title and subtitle, and an effect overlay. It
 * extends WidgetUnderNavbarCommonCell, so the image can switch between a square standard mode and
 * an under-navbar mode. The constructors inflate the edge-to-edge layout into mContent, and
 * findViews caches the views. initUI applies fonts and the overlay. The nested parameter class
 * adds the per-section image effect to the base parameters.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WPhotoListEdgeToEdgeCell extends WidgetUnderNavbarCommonCell {

	private SquareImageView viewIvImage;
	private GBTextView viewTvTitle;
	private GBTextView viewTvSubtitle;
	private ViewGroup viewLayoutOpacityOverlay;
	private ViewGroup viewContainerInfos;

	public WPhotoListEdgeToEdgeCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_photo_list_edge_to_edge_cell, mContent, true);
	}

	public WPhotoListEdgeToEdgeCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_photo_list_edge_to_edge_cell, mContent, true);
	}

	public WPhotoListEdgeToEdgeCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_photo_list_edge_to_edge_cell, mContent, true);
	}

	@Override
	protected void findViews() {
		viewLayoutOpacityOverlay = (ViewGroup) findViewById(R.id.frameWidgetPhotoListEdgeToEdgeBackgroundOpacityEffect);
		viewIvImage = (SquareImageView) findViewById(R.id.ivWidgetPhotoListEdgeToEdgeImage);
		viewTvSubtitle = (GBTextView) findViewById(R.id.tvWidgetPhotoListEdgeToEdgeSubtitle);
		viewTvTitle = (GBTextView) findViewById(R.id.tvWidgetPhotoListEdgeToEdgeTitle);
		viewContainerInfos = (ViewGroup) findViewById(R.id.layoutPhotoListEdgeToEdgeDetailsContainer);
	}
	
	/**
	 * This overloads rather than overrides the base initUI, so the fonts and overlay are applied
	 * only when the caller's reference has the static type WPhotoListEdgeToEdgeUIParameters. The
	 * super call binds to the base method.
	 */
	public void initUI(WPhotoListEdgeToEdgeUIParameters params) {
		super.initUI(params);
		
		viewTvTitle.setGBSettingsFont(params.mTitleFont);
		viewTvSubtitle.setGBSettingsFont(params.mSubtitleFont);
		
		// The overlay is generated on the dedicated opacity frame, not on the image, so the effect
		// sits between the image and the text.
		UiUtils.generateEffectImageOverlay(params.mEffectImage, viewLayoutOpacityOverlay);
	}

	@Override
	public void initUnderNavbarMode() {
		// Square sizing is turned off before setupUnderNavbar runs with the screen width and true,
		// so the image is not forced back to a square.
		viewIvImage.setSquareSizeEnabled(false);
		setupUnderNavbar(viewIvImage, UiUtils.getScreenWidth(getContext()), true);
	}
	
	@Override
	public void initStandardMode() {
		// Square sizing is turned back on, and the same setup runs with false, so switching modes
		// in either order leaves a consistent state.
		viewIvImage.setSquareSizeEnabled(true);
		setupUnderNavbar(viewIvImage, UiUtils.getScreenWidth(getContext()), false);
	}

	public GBImageView getViewIvImage() {
		return viewIvImage;
	}

	public TextView getViewTvTitle() {
		return viewTvTitle;
	}

	public GBTextView getViewTvSubtitle() {
		return viewTvSubtitle;
	}
	
	public static class WPhotoListEdgeToEdgeUIParameters extends WidgetCommonBaseUIParameters {
		public int mEffectImage;

		@Override
		public WPhotoListEdgeToEdgeUIParameters generateWidgetParameters(String widgetId, String sectionId) {
			super.generateWidgetParameters(widgetId, sectionId);
			
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(sectionId);
			return this;
		} 
		
	}
}
