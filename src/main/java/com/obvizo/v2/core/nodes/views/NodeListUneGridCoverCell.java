/*
 * Shows one mosaic cell with a picture, an optional gradient or translucent title background, and
 * an optional icon with a title and subtitle. It is built on CommonCell2, whose mContent receives
 * the inflated layout. initUI runs once: it sets up the parent's separator and hides the divider,
 * picks the title view, stores the display flags and the picture request size, and sets left and
 * right padding. refresh then fills the text, loads the picture through DataManager at the stored
 * size and sets the top padding for each item. setCustomCellHeight and setTitleTopMargin adjust
 * the geometry and rely on views found in initUI.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * Cell Class for Une mosaic with cover text
 */
public class NodeListUneGridCoverCell extends CommonCell2 {

    // Ui
    private ImageView mIcon;
    private TextView mTitle;
    private ImageView mBackgroundImage;
    /**
     * Filled and shown only when both displaySubtitle and showIcon are true.
     */
    private TextView mSubtitle;
    private FrameLayout mTitleContainer;
    /**
     * Overlay that stays visible only for the GRADIENT effect.
     */
    private View mGradient;

    private SettingsConstants.EffectImage mEffectImage;

    private boolean mShowTitle;
    private boolean mShowIcon;

    private boolean mDisplaySubtitle;

    /**
     * Size passed to DataManager for every picture: the screen width, and the picture's layout
     * height read in initUI.
     */
    private int mImageViewWidth;
    private int mImageViewHeight;

    public NodeListUneGridCoverCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent, true);
    }

    public NodeListUneGridCoverCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent, true);
    }

    public NodeListUneGridCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent, true);
    }

    /**
     * Set values in the sub cell
     * 
     * @param title
     * @param tintColor
     * @param subtitle
     * @param url : image url
     * @param iconDrawable
     * @param height : cell top padding
     */
    public void refresh(String title, int tintColor, String subtitle, String url, Drawable iconDrawable, int height) {

        // Only the top padding changes per item. Left and right keep the margins set in initUI,
        // and the bottom is forced to 0.
        setPadding(getPaddingLeft(), height, getPaddingRight(), 0);

        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(tintColor);
        }

        // A null or empty url hides the picture, and a later refresh with a url makes it
        // visible again, so a reused cell shows its new picture.
        if (url != null && !"".equals(url)) {
            mBackgroundImage.setVisibility(View.VISIBLE);
            mBackgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(url, mImageViewWidth, mImageViewHeight));
        } else {
            mBackgroundImage.setVisibility(View.INVISIBLE);
        }

        if (mShowIcon && iconDrawable != null) {
            mIcon.setImageDrawable(iconDrawable);
        }
        
        // Uses the same condition initUI uses to make the subtitle visible, so text is only
        // written into a shown view.
        if (mDisplaySubtitle && mShowIcon) {
            mSubtitle.setText(subtitle);
        }

    }

    /**
     * Init the ui all __only one time__
     * 
     * @param titleFont
     * @param titleSize
     * @param subtitleFont
     * @param subtitleSize
     * @param subtitleTint
     * @param separatorColor
     * @param effectImage
     * @param showIcon
     * @param titleWithIcon
     * @param displaySubtitle
     * @param verticalAlign
     * @param horizontalAlign
     * @param isLargeTablet
     * @param leftMargin
     * @param rightMargin
     */
    public void initUI(Typeface titleFont, int titleSize, Typeface subtitleFont, int subtitleSize, int subtitleTint, int separatorColor, SettingsConstants.EffectImage effectImage, boolean showIcon, boolean titleWithIcon,
            boolean displaySubtitle, SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, boolean isLargeTablet, int leftMargin, int rightMargin) {
        // The parent gets a plain separator with 0 as its third argument. The divider is then
        // hidden, so this cell draws no separator line.
        super.initUI(separatorColor, SettingsConstants.SeparatorType.PLAIN, 0);
        showDivider(false);

        mEffectImage = effectImage;

        // With an icon, the title beside it is used; otherwise the standalone title is used.
        mTitle = (TextView) findViewById(showIcon ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
        mSubtitle = (TextView) findViewById(R.id.node_une_grid_subtitlewithicon);
        mIcon = (ImageView) findViewById(R.id.node_une_grid_icon);
        mBackgroundImage = (ImageView) findViewById(R.id.node_une_grid_picture);
        mGradient = findViewById(R.id.node_une_grid_gradient);
        mTitleContainer = (FrameLayout) findViewById(R.id.node_une_grid_cover_title_container);

        // Unlike the color cell, the title here is shown only when titleWithIcon is true, whether
        // or not an icon is shown.
        mShowTitle = titleWithIcon;
        mShowIcon = showIcon;

        mDisplaySubtitle = displaySubtitle;

        if (mShowTitle) {
            mTitle.setTypeface(titleFont);
            mTitle.setTextSize(titleSize);

        } else {
            // INVISIBLE keeps the title's space in the layout, so the views around it keep their
            // place.
            mTitle.setVisibility(View.INVISIBLE);
        }

        if (!mShowIcon) {
            mIcon.setVisibility(View.GONE);

            // setTitleLayoutGravity places the title view inside its container, and setGravity
            // places the text inside the title view. Both follow the same vertical setting.
            setTitleLayoutGravity(verticalAlign);
            mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        }

        // For any effect other than GRADIENT, the gradient is hidden but still takes its space.
        if (mEffectImage != SettingsConstants.EffectImage.GRADIENT) {
            mGradient.setVisibility(View.INVISIBLE);
        }

        if (mEffectImage == SettingsConstants.EffectImage.BLUR) {
            // The BLUR effect gives the title a white background at 0.3 opacity, through
            // UiUtils.addOpacity.
            mTitle.setBackgroundColor(UiUtils.addOpacity(Color.WHITE, 0.3f));
        }

        if (displaySubtitle && mShowIcon) {
            mSubtitle.setVisibility(View.VISIBLE);
            mSubtitle.setTypeface(subtitleFont);
            mSubtitle.setTextSize(subtitleSize);
            mSubtitle.setTextColor(subtitleTint);
        }

        // The request width is the full screen width, read from the title's context.
        mImageViewWidth = UiUtils.getScreenDimensions(mTitle.getContext()).x;
        // Read after inflation, so it holds whatever height the layout file gave the picture.
        mImageViewHeight = mBackgroundImage.getLayoutParams().height;
        
        // The side margins become horizontal padding, which refresh keeps when it changes the top.
        setPadding(leftMargin, 0, rightMargin, 0);
    }

    /**
     * The title's params are cast to FrameLayout.LayoutParams, so the standalone title must sit
     * directly in a FrameLayout. The chosen position replaces any gravity the layout gave it; for
     * example, CENTER sets CENTER_VERTICAL alone.
     */
    private void setTitleLayoutGravity(SettingsConstants.VerticalAlign verticalAlign) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTitle.getLayoutParams();

        switch (verticalAlign) {
            case TOP:
                params.gravity = Gravity.TOP;
                break;
            case CENTER:
                params.gravity = Gravity.CENTER_VERTICAL;
                break;
            default:
                params.gravity = Gravity.BOTTOM;
                break;
        }

        mTitle.setLayoutParams(params);
    }

    /**
     * TOP and CENTER map to TOP and CENTER_VERTICAL, and any other vertical value maps to BOTTOM.
     * CENTER and RIGHT map to CENTER_HORIZONTAL and RIGHT, and any other horizontal value maps to
     * LEFT. For example, TOP with LEFT gives TOP | LEFT.
     */
    private int getTitleAlign(SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign) {
        int gravity = 0;

        switch (verticalAlign) {
            case TOP:
                gravity |= Gravity.TOP;
                break;
            case CENTER:
                gravity |= Gravity.CENTER_VERTICAL;
                break;
            default:
                gravity |= Gravity.BOTTOM;
                break;
        }

        switch (horizontalAlign) {
            case CENTER:
                gravity |= Gravity.CENTER_HORIZONTAL;
                break;
            case RIGHT:
                gravity |= Gravity.RIGHT;
                break;
            default:
                gravity |= Gravity.LEFT;
                break;
        }

        return gravity;
    }

    /**
     * Gives the gradient and the picture new RelativeLayout params of full width and newHeight, so
     * any rules or margins they had from the layout are not kept. It must run after initUI, which
     * finds both views.
     */
    public void setCustomCellHeight(int newHeight) {
        mGradient.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, newHeight));
        mBackgroundImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, newHeight));
    }

    public void setTitleTopMargin(int margin) {
        // Without an icon, the title container gets top padding. With an icon, the icon's top
        // margin moves instead; its params are cast to RelativeLayout.LayoutParams, which needs
        // the icon's parent to be a RelativeLayout.
        if (!mShowIcon) {
            mTitleContainer.setPadding(0, margin, 0, 0);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
            params.topMargin = margin;
            mIcon.setLayoutParams(params);
        }

    }

}
