/*
 * Lays out a polaroid-style photo banner: a container with a photo, title, info text, subtitle and
 * an optional author avatar. The constructors inflate the polaroid layout into the inherited
 * mContent, and findViews caches the children. initUI casts its argument to
 * WPhotoBannerPolaroidCellUIParameters, sizes mContent from the screen and the section id stored
 * in those parameters, then applies fonts and avatar visibility. The nested parameter class reads
 * the section's fonts and flags through generateWidgetBannerParameters_2.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPhotoBannerPolaroidCell extends WidgetCommonCell {
	
	private static final String TAG = WPhotoBannerPolaroidCell.class.getSimpleName();
	
	private ViewGroup viewLayoutContainer;
	private GBImageView viewImagePhoto;
	private GBTextView viewTextTitle;
	private GBTextView viewTextInfos;
	private GBTextView viewTextSubtitle;
	private AuthorDefaultAvatarView viewImageAuthor;
	
	public WPhotoBannerPolaroidCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_polaroid_layout, mContent, true);
	}

	public WPhotoBannerPolaroidCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_polaroid_layout, mContent, true);
	}

	public WPhotoBannerPolaroidCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_polaroid_layout, mContent, true);
	}

	@Override
	protected void findViews() {
		viewLayoutContainer = (ViewGroup) findViewById(R.id.layoutWPhotoBannerPolaroidContainer);
		viewImagePhoto = (GBImageView) findViewById(R.id.ivWPhotoBannerPolaroidImage);
		viewTextTitle = (GBTextView) findViewById(R.id.tvWPhotoBannerPolaroidTitle);
		viewTextInfos = (GBTextView) findViewById(R.id.tvWPhotoBannerPolaroidInfos);
		viewTextSubtitle = (GBTextView) findViewById(R.id.tvWPhotoBannerPolaroidSubtitle);
		viewImageAuthor = (AuthorDefaultAvatarView) findViewById(R.id.ivWPhotoBannerPolaroidAuthorAvatar);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);

		// Any other parameter type makes this cast throw ClassCastException.
		WPhotoBannerPolaroidCellUIParameters polaroidParams = (WPhotoBannerPolaroidCellUIParameters) params;

		FrameLayout.LayoutParams fLayoutParams = (FrameLayout.LayoutParams)mContent.getLayoutParams();
		// The height comes from the screen size minus the status bar, computed for this section
		// with the flags false and true, and the width is the full screen width. Both are set
		// before setLayoutParams, so a single update applies them.
		fLayoutParams.height = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, polaroidParams.mSectionId);
		fLayoutParams.width = UiUtils.getScreenWidth(getContext());
		mContent.setLayoutParams(fLayoutParams);
		invalidate();

		viewTextTitle.setGBSettingsFont(polaroidParams.mUneTitleFont);
		// The info line uses the text font; there is no separate info font.
		viewTextInfos.setGBSettingsFont(polaroidParams.mUneTextFont);
		viewTextSubtitle.setGBSettingsFont(polaroidParams.mUneSubtitleFont);
		
		// Visibility is set in both branches, so reusing the cell with the avatar re-enabled makes
		// it visible again.
		if (!polaroidParams.mEnableAuthorAvatar) viewImageAuthor.setVisibility(View.GONE);
		else viewImageAuthor.setVisibility(View.VISIBLE);
	}

	
	public GBTextView getViewTextInfos() {
		return viewTextInfos;
	}

	public ViewGroup getViewLayoutContainer() {
		return viewLayoutContainer;
	}
	
	public GBImageView getViewImagePhoto() {
		return viewImagePhoto;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public GBTextView getViewTextSubtitle() {
		return viewTextSubtitle;
	}

	public AuthorDefaultAvatarView getViewImageAuthor() {
		return viewImageAuthor;
	}

	/**
	 * {@link WPhotoBannerPolaroidCellUIParameters} class containing specific UI parameters
	 */
	public static class WPhotoBannerPolaroidCellUIParameters extends WidgetCommonBaseUIParameters{
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public GBSettingsFont mUneTextFont;
		public boolean mEnableAuthorAvatar;
		public boolean mShowText;

		/**
		 * Uses the generic widget font getters, not the minimal-banner ones. The argument named
		 * mSectionId hides any inherited field of that name inside this method, while initUI reads
		 * the inherited field, not this argument.
		 */
		public WPhotoBannerPolaroidCellUIParameters generateWidgetBannerParameters_2(String widgetId, String mSectionId) {
			super.generateWidgetBannerParameters(widgetId, mSectionId);
			
			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(mSectionId);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(mSectionId);
			mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(mSectionId);
			mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(mSectionId);
			mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(mSectionId);
			
			return this;
		}	
	}

}
