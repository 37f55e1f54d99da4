/*
 * Lays out a photo banner as wide as the screen, with a background image and an info container
 * holding a title, subtitle, text and an optional author avatar. The constructors inflate the
 * minimal banner layout into the inherited mContent, and findViews caches the child views. initUI
 * must receive a WPhotoBannerMinimalUIParameters instance, since it casts to that type. It sizes
 * the content and applies fonts, the image effect, gravity, text alignment and avatar visibility.
 * The nested parameter class fills those values per section through
 * generateWidgetBannerParameters_2.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPhotoBannerMinimalCell extends WidgetCommonCell {

	private static final String TAG = WPhotoBannerMinimalCell.class.getSimpleName();
	
	private GBImageView viewImageBackground;
	private LinearLayout viewLinearContainer;
	private GBTextView viewTextTitle;
	private GBTextView viewTextTexts;
	private GBTextView viewTextSubtitle;
	private AuthorDefaultAvatarView viewImageAuthor;
	
	public WPhotoBannerMinimalCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_minimal_layout, mContent, true);
	}

	public WPhotoBannerMinimalCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_minimal_layout, mContent, true);
	}
	
	public WPhotoBannerMinimalCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_minimal_layout, mContent, true);
	}

	@Override
	protected void findViews() {
		viewImageBackground = (GBImageView) findViewById(R.id.ivWPhotoBannerMinimalBackgroundImage);
		viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWPhotoBannerMinimalInfosContainer);
		viewTextTitle = (GBTextView) findViewById(R.id.tvWPhotoBannerMinimalTitle);
		viewTextSubtitle = (GBTextView) findViewById(R.id.tvWPhotoBannerMinimalSubtitle);
		viewTextTexts = (GBTextView) findViewById(R.id.tvWPhotoBannerMinimalText);
		viewImageAuthor = (AuthorDefaultAvatarView) findViewById(R.id.ivWPhotoBannerMinimalAuthorAvatar);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);

		// Passing any other parameter type throws ClassCastException here, so callers must build
		// the parameters with the nested class below.
		WPhotoBannerMinimalUIParameters minimalParams = (WPhotoBannerMinimalUIParameters)params;

		// This assumes mContent's parent is a FrameLayout, so its layout params cast to
		// FrameLayout.LayoutParams. Only the width is replaced; the height keeps its layout value.
		// invalidate then asks for a redraw after the resize.
		FrameLayout.LayoutParams fLayoutParams = (FrameLayout.LayoutParams)mContent.getLayoutParams();
		fLayoutParams.width = UiUtils.getScreenWidth(getContext());
		mContent.setLayoutParams(fLayoutParams);
		invalidate();

		// The title, text and subtitle each take their own font from the minimal-banner settings.
		// A null font is handled however setGBSettingsFont handles it.
		viewTextTitle.setGBSettingsFont(minimalParams.mUneTitleFont);
		viewTextTexts.setGBSettingsFont(minimalParams.mUneTextFont);
		viewTextSubtitle.setGBSettingsFont(minimalParams.mUneSubtitleFont);

		// Effect image
		UiUtils.generateEffectImageOverlay(minimalParams.mEffectImage, viewLinearContainer);

		// Align
		viewLinearContainer.setGravity(minimalParams.mContentAlignGravity);
		// Gravity is applied to the container, title and text but not to the subtitle. Text
		// alignment below, however, covers all three text views.
		viewTextTitle.setGravity(minimalParams.mContentAlignGravity);
		viewTextTexts.setGravity(minimalParams.mContentAlignGravity);

		// Text align
		viewTextTitle.setTextAlignment(minimalParams.mTextAlign);
		viewTextTexts.setTextAlignment(minimalParams.mTextAlign);
		viewTextSubtitle.setTextAlignment(minimalParams.mTextAlign);
		
		// Both branches set visibility explicitly, so a later initUI call with the avatar enabled
		// brings back a view that an earlier call hid.
		if (!minimalParams.mEnableAuthorAvatar) viewImageAuthor.setVisibility(View.GONE);
		else viewImageAuthor.setVisibility(View.VISIBLE);
	}

	
	public GBImageView getViewImageBackground() {
		return viewImageBackground;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public GBTextView getViewTextTexts() {
		return viewTextTexts;
	}

	public GBTextView getViewTextSubtitle() {
		return viewTextSubtitle;
	}
	
	public AuthorDefaultAvatarView getViewImageAuthor() {
		return viewImageAuthor;
	}


	/**
	 * {@link WPhotoBannerMinimalUIParameters} class containing specific UI parameters
	 */
	public static class WPhotoBannerMinimalUIParameters extends WidgetCommonBaseUIParameters{
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public GBSettingsFont mUneTextFont;
		public int mContentAlignGravity;
		public int mTextAlign;
		/**
		 * The effect value is only handed to UiUtils.generateEffectImageOverlay in initUI, which
		 * decides how the overlay looks.
		 */
		public int mEffectImage;
		public boolean mEnableAuthorAvatar;
		public boolean mShowTexts;

		/**
		 * Runs the base banner parameter generation first, then reads this layout's fonts and
		 * options from WidgetsSettings by section id. It returns this, so the call can be chained
		 * right after construction.
		 */
		public WPhotoBannerMinimalUIParameters generateWidgetBannerParameters_2(String widgetId, String sectionId) {
			super.generateWidgetBannerParameters(widgetId, sectionId);
			
			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(sectionId);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(sectionId);
			mUneTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(sectionId);
			// Center gravity and centered text alignment are passed as the default arguments for
			// these two lookups.
			mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(sectionId, Gravity.CENTER);
			mTextAlign = WidgetsSettings.getGbsettingsWidgetsTextAlign(sectionId, View.TEXT_ALIGNMENT_CENTER);
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(sectionId);
			mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(sectionId);
			mShowTexts = WidgetsSettings.getGbsettingsWidgetsShowtext(sectionId);
			
			return this;
		}	
	}
}
