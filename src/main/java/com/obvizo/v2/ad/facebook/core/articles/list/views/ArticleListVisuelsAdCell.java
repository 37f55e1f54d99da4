/*
 * Shows a Facebook native ad as a list cell. Each constructor inflates the ad layout into the
 * inherited content container. initUI then looks up the child views, styles them from an
 * ArticleListVisuelsAdCellUIParams and stores them in fields that the getters return. The params
 * are filled per section by generateParameters, so the order is: construct, generate the
 * parameters, call initUI, then read the views.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.blockislandx.GBFacebookAdModule.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

/**
 * Cellule de pub Facebook
 */
public class ArticleListVisuelsAdCell extends CommonCell2 {

	/**
	 * These view fields stay null until initUI assigns them, so every getter returns null before
	 * that call.
	 */
	public MediaView mIcon;
	protected GBTextView mAdvertiserName;
	protected GBTextView mSponsoredTranslation_top;
	protected GBTextView mSponsoredTranslation_bottom;
	
	protected RelativeLayout mTextContainer;
	private GBTextView mCta;
	private LinearLayout mAdChoices;
	private NativeAdLayout mNativeLayout;
	
	/**
	 * Inflating into mContent creates the child views that initUI later finds with findViewById.
	 */
	public ArticleListVisuelsAdCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_list_visuel_ad_cell, mContent, true);
	}

	public ArticleListVisuelsAdCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_visuel_ad_cell, mContent, true);
	}
	
	public ArticleListVisuelsAdCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_list_visuel_ad_cell, mContent, true);
	}
	
	public GBTextView getAdvertiserNameView() {
		return mAdvertiserName;
	}
	
	public GBTextView getSponsoredTopView() {
		return mSponsoredTranslation_top;
	}
	
	public GBTextView getSponsoredBottomView() {
		return mSponsoredTranslation_bottom;
	}
	
	public MediaView getIconView() {
		return mIcon;
	}
	
	public GBTextView getCtaView() {
		return mCta;
	}
	
	/**
	 * Must run after construction, because its lookups search the layout inflated there. The
	 * border and divider settings go to the parent cell, while the background color is set here on
	 * both the content and the text container.
	 */
	public void initUI(ArticleListVisuelsAdCellUIParams params) {
		
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);
		mContent.setBackgroundColor(params.mCellBackgroundColor); 
		
		// This dimension comes from the app's main R class, not from this module's R, so that
		// resource must exist there.
		mContent.setMinimumHeight(getResources().getDimensionPixelSize(com.obvizo.blockislandx.R.dimen.article_gridune_nothumb_h));

		mAdvertiserName = (GBTextView) findViewById(R.id.article_ad_advertiser);
		mSponsoredTranslation_top = (GBTextView) findViewById(R.id.article_ad_sponsored_top);
		mSponsoredTranslation_bottom = (GBTextView) findViewById(R.id.article_ad_sponsored_bottom);
		mTextContainer = (RelativeLayout) findViewById(R.id.text_container);
		mIcon = (MediaView) findViewById(R.id.article_ad_icon);
		mCta = (GBTextView) findViewById(R.id.article_ad_cta);
		mAdChoices = findViewById(R.id.ad_choices_icon);
		mNativeLayout = findViewById(R.id.native_ad_container);

		// RTL
		if (params.mIsRtl){
			mAdvertiserName.setGravity(Gravity.RIGHT);
			mSponsoredTranslation_top.setGravity(Gravity.RIGHT);
			mSponsoredTranslation_bottom.setGravity(Gravity.RIGHT);
		}
		
		// Repeating the background color keeps the text container the same color as the content,
		// whichever color generateParameters chose.
		mTextContainer.setBackgroundColor(params.mCellBackgroundColor);
		mAdvertiserName.setGBSettingsFont(params.mUneTitleFont);
		mSponsoredTranslation_top.setGBSettingsFont(params.mUneSubtitleFont);
		mSponsoredTranslation_bottom.setGBSettingsFont(params.mUneSubtitleFont);
	}
	
	public NativeAdLayout getAdLayout(){
		return mNativeLayout;
	}

	public LinearLayout getAdChoicesLayout(){
		return mAdChoices;
	}
	
	public static class ArticleListVisuelsAdCellUIParams extends CommonListCellBaseUIParameters{
		public GBSettingsFont mUneTitleFont, mUneSubtitleFont;
		
		@Override
		public ArticleListVisuelsAdCellUIParams generateParameters(String sectionCode) {
			super.generateParameters(sectionCode);
			
			// A zero setting darkens the inherited cell background, and any nonzero value replaces
			// it. As a result, a fully transparent color (int 0) cannot be chosen here.
			if (Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionCode) == 0)
				mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
			else
				mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionCode);
			// The title font styles the advertiser name, and the subtitle font styles both
			// sponsored labels.
			mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionCode);
			mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionCode);
			
			// Returning this lets the result be passed straight to initUI.
			return this;
		}
	}
	
	
}
