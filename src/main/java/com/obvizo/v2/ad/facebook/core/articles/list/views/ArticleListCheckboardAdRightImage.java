/*
 * Builds a checkerboard-style native ad cell on CommonCell2. Each constructor inflates the
 * article_list_checkerboard_ad_right_image layout into the base class's mContent container. initUI
 * must then be called to look up the advertiser, sponsored, icon, CTA, AdChoices and ad-container
 * views. It applies fonts and RTL gravity, colours the separator, and sizes the cell from the
 * screen width. The nested UIParams class derives the cell background from section settings before
 * the params reach initUI.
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

public class ArticleListCheckboardAdRightImage extends CommonCell2 {

	/**
	 * These view fields stay null until initUI has run, so the getters below return null before
	 * then.
	 */
	protected GBTextView mAdvertiserName, mSponsoredTranslation;
	public MediaView mIcon;
	public LinearLayout mAdChoices;
	private GBTextView mCta;
	public NativeAdLayout mNativeAdLayout;

	public ArticleListCheckboardAdRightImage(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.article_list_checkerboard_ad_right_image, mContent, true);
	}

	public ArticleListCheckboardAdRightImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.article_list_checkerboard_ad_right_image, mContent, true);
	}

	public ArticleListCheckboardAdRightImage(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.article_list_checkerboard_ad_right_image, mContent, true);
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

	public void initUI(ArticleListCheckboardAdRightImageUIParams params) {
		super.initUI(params);

		// The lookups work because the constructor has already inflated the layout into mContent.
		mAdvertiserName = (GBTextView) this.findViewById(R.id.article_ad_advertiser);
		mSponsoredTranslation = (GBTextView) this.findViewById(R.id.article_ad_sponsored);
		mIcon = (MediaView) this.findViewById(R.id.article_ad_icon);
		mCta = (GBTextView) findViewById(R.id.article_ad_cta);
		mAdChoices = (LinearLayout) findViewById(R.id.ad_choices_icon);
		mNativeAdLayout = findViewById(R.id.native_ad_container);

		// In right-to-left mode the two text views are right-aligned; otherwise they keep the
		// gravity set in the layout.
		if (params.mIsRtl) {
			mAdvertiserName.setGravity(Gravity.RIGHT);
			mSponsoredTranslation.setGravity(Gravity.RIGHT);
		}

		mAdvertiserName.setGBSettingsFont(params.mTitleFont);
		mSponsoredTranslation.setGBSettingsFont(params.mSubtitleFont);

		// The separator takes the title font colour, so it matches the advertiser name's text.
		this.findViewById(R.id.article_separator).setBackgroundColor(params.mTitleFont.getColor());

		// Half the screen width sets both the content height and the icon width. On a
		// 1080-pixel-wide screen, the content becomes 540 px high and the icon 540 px wide.
		int iconSize = UiUtils.getScreenWidth(getContext()) / 2;

		// The cast requires mContent's parent to use FrameLayout params; the height is changed and
		// then reapplied.
		FrameLayout.LayoutParams parent = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		parent.height = iconSize;
		mContent.setLayoutParams(parent);

		// Only the icon's width is set here; its height comes from the layout.
		ViewGroup.LayoutParams params2 = mIcon.getLayoutParams();
		params2.width = iconSize;
		mIcon.setLayoutParams(params2);
	}

	public static class ArticleListCheckboardAdRightImageUIParams extends CommonListCellBaseUIParameters {
		@Override
		public ArticleListCheckboardAdRightImageUIParams generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			// A stored colour of 0 is treated as not configured. In that case the base background
			// from super.generateParameters is darkened. Any other value replaces the background
			// outright.
			if(Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == 0){
				this.mCellBackgroundColor = UiUtils.getDarkenColor(this.mCellBackgroundColor); //Checkboard mode
			} else {
				this.mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
			}
			// Returns the same instance so creation and generation can be chained in one
			// expression.
			return this;
		}
	}

}
