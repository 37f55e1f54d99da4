/*
 * Draws one row of a classic node list: an optional icon, an optional title and a trailing arrow.
 * The constructors only inflate the layout into mContent from CommonCell2. initUI must run before
 * either refresh method, because it looks up the views, picks the left or right icon view for the
 * text direction and sets the show flags. refresh loads the icon from a settings path, while
 * refreshColorMode takes a ready drawable. Both tint the arrow with the title color.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The cell for the ClassicList
 */
public class NodeListClassicCell extends CommonCell2 {

    /**
     * Points at the left or the right icon view of the layout, depending on the RTL flag given to
     * initUI.
     */
    private ImageView mIcon;
    private TextView mTitle;
    private ImageView mRightArrow;
    private boolean mShowIcon;
    /**
     * False only when the cell shows an icon and has no title.
     */
    private boolean mShowTitle;
    private boolean mIsRtl;

    /**
     * Views are inflated here but not looked up until initUI.
     */
    public NodeListClassicCell(Context context) {
        super(context);

        // ###############################
        // Setup
        // ###############################
        LayoutInflater.from(context).inflate(R.layout.node_list_classic_cell, mContent, true);
    }

    public NodeListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // ###############################
        // Setup
        // ###############################
        LayoutInflater.from(context).inflate(R.layout.node_list_classic_cell, mContent, true);
    }

    public NodeListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ###############################
        // Setup
        // ###############################
        LayoutInflater.from(context).inflate(R.layout.node_list_classic_cell, mContent, true);
    }

    /**
     * The icon is shown only when icons are enabled and the path is non-null and non-empty.
     * Otherwise it is GONE, which also clears an icon left from an earlier call.
     */
    public void refresh(String title, int titleColor, String iconPath) {

        if(mShowIcon && iconPath != null && iconPath.length() != 0) {
            mIcon.setImageDrawable(DataManager.instance().getSettingsDrawable(iconPath));
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }

        if(mShowTitle) {
            mTitle.setTextColor(titleColor);
            mTitle.setText(title);
        }

        // In RTL the arrow was hidden by initUI, so it is left untouched. Otherwise a new tinted
        // copy of the vector arrow is made on every call.
        if(!mIsRtl)
            mRightArrow.setImageDrawable(UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.category_dropdown_right_arrow), titleColor));
    }

    /**
     * Same flow as refresh, except the caller supplies the drawable. Only a null drawable hides
     * the icon.
     */
    public void refreshColorMode(String title, int titleColor, Drawable iconDrawable) {

        if(mShowIcon && iconDrawable != null) {
            mIcon.setImageDrawable(iconDrawable);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }

        if(mShowTitle) {
            mTitle.setTextColor(titleColor);
            mTitle.setText(title);
        }

        if(!mIsRtl)
            mRightArrow.setImageDrawable(UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.category_dropdown_right_arrow), titleColor));
    }

    /**
     * Must run before refresh or refreshColorMode, since it assigns mTitle, mIcon and mRightArrow,
     * which they dereference.
     */
    public void initUI(Typeface typeface, int fontSize, int cellSpacing, boolean showIcon, boolean hasTitle, boolean isRtl, boolean padding) {
        super.initUI(0, SettingsConstants.SeparatorType.PLAIN, cellSpacing);
        mTitle = findViewById(R.id.node_list_classic_title);
        mRightArrow = findViewById(R.id.node_list_classic_arrow_right);
        mIsRtl = isRtl;

        // ###############################
        // Setup
        // ###############################

        if(mIsRtl){
            mIcon = findViewById(R.id.node_list_classic_icon_right);
            // RTL uses the right-hand icon, aligns the title to the right and drops the arrow.
            mTitle.setGravity(Gravity.RIGHT | Gravity.CENTER);
            mRightArrow.setVisibility(View.GONE);
        } else {
            mIcon = findViewById(R.id.node_list_classic_icon);
        }

        // Made visible here; the refresh methods hide it again when there is no icon to draw.
        mIcon.setVisibility(View.VISIBLE);
        mShowIcon = showIcon;
        // Examples: showIcon false gives true whatever hasTitle is; showIcon true with hasTitle
        // false gives false, so refresh never writes text into the invisible title.
        mShowTitle = !showIcon || hasTitle;

        // INVISIBLE, unlike GONE, keeps the title's space in the layout.
        if(!hasTitle) {
            mTitle.setVisibility(View.INVISIBLE);
        } else {
            mTitle.setTextSize(fontSize);
            mTitle.setTypeface(typeface);
        }

        // Without padding the icon becomes a square with the cell-height side, cropped to fill it,
        // and the title gets that same height. Both casts need the views' parent to be a
        // RelativeLayout. With padding, the base class's common padding is used instead.
        if(!padding) {
            // ###############################
            // Icon
            // ###############################

            int side = getResources().getDimensionPixelSize(R.dimen.node_list_classic_cell_h);
            RelativeLayout.LayoutParams layoutParams;

            layoutParams = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
            layoutParams.height = side;
            layoutParams.width = side;
            mIcon.setLayoutParams(layoutParams);
            mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mIcon.setPadding(0, 0, 0, 0);

            // ###############################
            // Title label
            // ###############################

            if(hasTitle) {
                layoutParams = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
                layoutParams.height = side;
                mTitle.setLayoutParams(layoutParams);
            }
        } else {
            addCommonPadding();
        }
    }
}
