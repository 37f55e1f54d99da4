/*
 * Builds a checkerboard-style native ad cell that inflates the
 * article_list_checkerboard_ad_left_image layout into the mContent container of CommonCell2. It is
 * set up the same way as the right-image variant. The constructors only inflate the layout. initUI
 * then binds the ad views, applies title and subtitle fonts and RTL gravity, and colours the
 * separator. It sizes the content height and icon width to half the screen width.
 * ArticleListCheckboardAdLeftImageUIParams supplies the section style with an adjusted background
 * colour.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.blockislandx.GBFacebookAdModule.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class ArticleListCheckerboardAdLeftImage extends CommonCell2 {

	/**
	 * These remain null until initUI finds them in the inflated layout; callers must use the
	 * getters only after initUI.
	 */
	protected GBTextView mAdvertiserName, mSponsoredTranslation;
	public MediaView mIcon;
	public LinearLayout mAdChoices;
	private GBTextView mCta;
	public NativeAdLayout mNativeAdLayout;

	public ArticleListCheckerboardAdLeftImage(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.article_list_checkerboard_ad_left_image, mContent, true);
	}

	public ArticleListCheckerboardAdLeftImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.article_list_checkerboard_ad_left_image, mContent, true);
	}

	public ArticleListCheckerboardAdLeftImage(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.article_list_checkerboard_ad_left_image, mContent, true);
	}

	public GBTextView getAdvertiserNameView() {
		return mAdvertiserName;
	}

	public GBTextView getSponsoredView() {
		return mSponsoredTranslation;
	}

	public MediaView getIconView() {
		return mIcon;
	}

	public GBTextView getCtaView() {
		return mCta;
	}

	public NativeAdLayout getAdLayout() {
		return mNativeAdLayout;
	}

	public LinearLayout getAdChoicesLayout(){
		return mAdChoices;
	}


	public void initUI(ArticleListCheckboardAdLeftImageUIParams params) {
		// The base initUI runs first with the whole params object, before any child view is looked
		// up or styled.
		super.initUI(params);

		mAdvertiserName = (GBTextView) this.findViewById(R.id.article_ad_advertiser);
		mSponsoredTranslation = (GBTextView) this.findViewById(R.id.article_ad_sponsored);
		mIcon = (MediaView) this.findViewById(R.id.article_ad_icon);
		mCta = (GBTextView) findViewById(R.id.article_ad_cta);
		mAdChoices = (LinearLayout) findViewById(R.id.ad_choices_icon);
		mNativeAdLayout = findViewById(R.id.native_ad_container);

		// For right-to-left sections, the advertiser and sponsored text are right-aligned;
		// left-to-right keeps the layout's gravity.
		if (params.mIsRtl) {
			mAdvertiserName.setGravity(Gravity.RIGHT);
			mSponsoredTranslation.setGravity(Gravity.RIGHT);
		}

		mAdvertiserName.setGBSettingsFont(params.mTitleFont);
		mSponsoredTranslation.setGBSettingsFont(params.mSubtitleFont);

		// The separator is tinted with the title font colour.
		this.findViewById(R.id.article_separator).setBackgroundColor(params.mTitleFont.getColor());

		// Integer division rounds down: a 1081-pixel-wide screen gives 540. That value becomes
		// both the content height and the icon width.
		int iconSize = UiUtils.getScreenWidth(getContext()) / 2;

		// The cast requires mContent to sit in a FrameLayout; its height is replaced and the
		// params set back.
		FrameLayout.LayoutParams parent = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		parent.height = iconSize;
		mContent.setLayoutParams(parent);

		ViewGroup.LayoutParams params2 = mIcon.getLayoutParams();
		params2.width = iconSize;
		mIcon.setLayoutParams(params2);
	}

	public static class ArticleListCheckboardAdLeftImageUIParams extends CommonListCellBaseUIParameters {
		@Override
		public ArticleListCheckboardAdLeftImageUIParams generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			// A configured background of 0 means none is set. The section background from the base
			// parameters is then darkened to give the checkerboard contrast. Otherwise the
			// configured colour is used as-is.
			if(Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == 0){
				this.mCellBackgroundColor = UiUtils.getDarkenColor(this.mCellBackgroundColor); //Checkboard mode
			} else {
				this.mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
			}
			// Returning this lets the indicator build and fill the params in one call.
			return this;
		}
	}

}
