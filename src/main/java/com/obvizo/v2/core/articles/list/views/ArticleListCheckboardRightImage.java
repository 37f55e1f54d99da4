/*
 * Builds a checkerboard cell with the article image on the right and the text block beside it,
 * mirroring the left-image cell. Each constructor inflates the right-image layout into mContent.
 * The view fields are assigned only in initUI, so it must run before getItemTitleView, getTitle,
 * getSubtitle or getIcon return views. initUI sets the RTL flag on the info block and moves the
 * background colour to mContent. It then sizes the cell and image from half the screen width and
 * styles the title, subtitle and separator.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;

public class ArticleListCheckboardRightImage extends CommonCell2 {

	protected GBTextView mSubtitle;

	public GBImageView mIcon;
	protected ItemTitleView mItemTitleView;
	protected boolean mShowInfos;
	protected boolean mShowSummary;
	protected int mCesureOffset;
	private GBRelativeLayout mViewInfos;

	public ArticleListCheckboardRightImage(final Context context) {
		super(context);
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Attaching to mContent is required; initUI looks up its views by id inside this inflated
		// layout.
		layoutInflater.inflate(R.layout.article_list_checkerboard_right_image, mContent,true);
	}

	public ArticleListCheckboardRightImage(final Context context,final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.article_list_checkerboard_right_image, mContent,true);
	}

	public ArticleListCheckboardRightImage(final Context context,final AttributeSet attrs) {
		super(context,attrs);
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.article_list_checkerboard_right_image, mContent,true);
	}

	public void initUI(ArticleListCheckerboardRightImageUIParameters params) {
		super.initUI(params);
		
		mItemTitleView = findViewById(R.id.article_title);
		mSubtitle = findViewById(R.id.article_subtitle);
		mIcon = findViewById(R.id.article_icon);
		mViewInfos = findViewById(R.id.checkersboard_right_infos);


		// The info container receives the RTL flag before anything else is styled.
		mViewInfos.setIsRtl(params.mIsRtl);

		// Painting mContent and clearing the cell's own background keeps the colour on the
		// inflated content only.
		mContent.setBackgroundColor(params.mCellBackgroundColor);
		setCellBackgroundColor(Color.TRANSPARENT);

		// The thumbnail shape is used only when horizontal margins exist and the content
		// background is transparent.
		if (params.hasHorizontalMargins()  && params.mCellBackgroundColor == Color.TRANSPARENT){
			mIcon.setGBSettingsShape(params.mThumbShape);
		}

		// The content height equals half the screen width, rounded down: a 1440-pixel screen gives
		// 720.
		int cellWidth = UiUtils.getScreenWidth(getContext()) / 2;
		FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		contentLayoutParams.height = cellWidth;
		mContent.setLayoutParams(contentLayoutParams);

		// Setting image size
		ViewGroup.LayoutParams iconLayoutParams = mIcon.getLayoutParams();
		// Division applies only to the margin sum: margins 16 and 16 with cellWidth 720 give 720 -
		// 16 = 704.
		iconLayoutParams.width = cellWidth - (params.mMarginLeft + params.mMarginRight) / 2;
		mIcon.setLayoutParams(iconLayoutParams);

		mShowInfos = params.mShowInfos;
		mShowSummary = params.mShowSummary;
		mCesureOffset = params.mCesureOffset;
		mItemTitleView.initUI(params.mSectionId);

		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		// Start alignment here, end alignment in the left-image cell; both cap the title at three
		// lines ending in an ellipsis.
		mItemTitleView.getTitleView().setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
		mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
		
		mSubtitle.setGBSettingsFont(params.mSubtitleFont);

		// Gestion de la separation
		findViewById(R.id.article_separator).setBackgroundColor(params.mTitleFont.getColor());
	}

	public ItemTitleView getItemTitleView() {
		return mItemTitleView;
	}

	public GBTextView getTitle() {
		return mItemTitleView.getTitleView();
	}

	public GBTextView getSubtitle() {
		return mSubtitle;
	}

	public ImageView getIcon() {
		return mIcon;
	}

	/**
	 * Adds no fields; the base class parses the string and the method returns this as the concrete
	 * type expected by initUI.
	 */
	public static class ArticleListCheckerboardRightImageUIParameters
			extends CommonListCellBaseUIParameters {

		public ArticleListCheckerboardRightImageUIParameters() {
		}

		@Override
		public ArticleListCheckerboardRightImageUIParameters generateParameters(
				final String cellParams) {
			super.generateParameters(cellParams);
			return this;
		}
	}
}
