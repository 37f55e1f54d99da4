/*
 * Builds one cell of a two-column article grid: constructors inflate article_list_grid_cell into
 * mContent, initUI binds and styles the title, subtitle, thumbnail and call-to-action views from
 * ArticleListGridCellUIParams, and setPaddingByPosition gives the grid's outer edges a double
 * margin based on the cell's position and column. initUI must run before the getters return bound
 * views. setPaddingByPosition needs a column index of 0 or 1 and a zero-based position from the
 * caller.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;

/**
 * custom view to map article_list_grid_cell.xml
 */
public class ArticleListGridCell extends CommonCell2 {

    /**
     * Protected so subclasses can reach them; every view field stays null until initUI binds it.
     */
    protected ItemTitleView mItemTitleView;
    protected GBTextView mSubtitle;
    private GBTextView mCta;
    private GBImageView mThumbnail;
    private View mCtaContainer;
    protected RelativeLayout mTextContainer;

    public ArticleListGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.article_list_grid_cell, mContent, true);
    }

    public ArticleListGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_list_grid_cell, mContent,true);
    }

    public ArticleListGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_list_grid_cell, mContent,true);
    }

    public ItemTitleView getItemTitleView()
    {
        return mItemTitleView;
    }

    public GBTextView getTitle()
    {
        return mItemTitleView.getTitleView();
    }
    public GBTextView getSubtitle()
    {
        return mSubtitle;
    }

    public GBTextView getCtaView() { return mCta; }
    public View getCtaContainerView() { return mCtaContainer; }


    public GBImageView getThumbnail()
    {
        return mThumbnail;
    }

    public void initUI(ArticleListGridCellUIParams params) {

        // Uses the three-argument base initUI with only the border and divider settings, rather
        // than passing the params object.
        super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);

        mContent.setBackgroundColor(params.mCellBackgroundColor);

        // With a thumbnail the floor is 1.7 times the thumb height, truncated to int: 100 px gives
        // 170, and 101 px gives 171.
        int minHeight = getResources().getDimensionPixelSize(R.dimen.article_grid_thumb_h);
        //set appropriate minimum height
        mContent.setMinimumHeight(params.mShowThumb ? (int) (minHeight * 1.7f) : minHeight);

        //init the UI elements
        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
        mTextContainer = (RelativeLayout) findViewById(R.id.text_container);
        mCtaContainer = findViewById(R.id.article_cta_container);
        mCta = (GBTextView) findViewById(R.id.article_cta);
        mThumbnail = (GBImageView) findViewById(R.id.article_thumbnail);
        // applyBackgroundShape comes from the base cell; it runs after the views are bound and
        // before the thumbnail gets its own shape.
        applyBackgroundShape(params, true);
        mThumbnail.setGBSettingsShape(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

        //init title attributes
        mItemTitleView.initUI(params.mSectionId);
        // Title capped at three lines with an ellipsis at the end.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        //hide/show the picture depending on the settings
        mThumbnail.setVisibility(params.mShowThumb?View.VISIBLE:View.GONE);

        // set the texts font from the settings
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        // Base title and subtitle fonts are used here, not the Une fonts.
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);

    }

    /**
     * method to use to make the padding depend on the col_id and the row_id
     * @param position
     * @param columnId
     */
    public void setPaddingByPosition(int position, int columnId, int itemCount) {
        int margin = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
        // Outer grid edges get two margins and inner edges one, so two neighbouring cells together
        // leave two margins between them, matching the outer border. Left doubles in column 0,
        // right in column 1, and top for positions 0 and 1. The bottom threshold is the first
        // index of the last row: 5 items gives 4, so only the lone last item doubles; 6 items
        // gives 4, so positions 4 and 5 double. With 0 items the threshold is -2.
        setPadding(columnId == 0 ? (margin * 2) : margin,
                position <= 1 ? (margin * 2) : margin,
                columnId == 1 ? (margin * 2) : margin,
                position >= ((itemCount % 2 != 0) ? itemCount - 1 : itemCount - 2) ? (margin * 2) : margin);
    }

    /**
     * Adds no fields; it only narrows the return type and reports horizontal margins.
     */
    public static class ArticleListGridCellUIParams extends CommonListCellBaseUIParameters {
        @Override
        public ArticleListGridCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            return this;
        }
        @Override
        public boolean hasHorizontalMargins() {
            // Reports horizontal margins for this cell type, overriding the base class's answer.
            return true;
        }

    }
}
