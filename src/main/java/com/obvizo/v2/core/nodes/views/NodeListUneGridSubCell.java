/*
 * Shows one picture cell of a mosaic: a RelativeLayout that inflates its layout into itself, with
 * an optional title, an optional icon, and either a gradient or a translucent title background.
 * initUI, called once, finds the views, stores the flags and the effect, and fixes the size at
 * which pictures are requested: half the screen width by the picture's layout height. refresh then
 * writes the title, loads the picture through DataManager at that size and sets the icon for each
 * item.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * Cell Class for Une mosaic
 */
public class NodeListUneGridSubCell extends RelativeLayout {

    //Ui
    private ImageView mIcon;
    private TextView mTitle;
    private ImageView mBackgroundImage;
    private View mGradient;

    private SettingsConstants.EffectImage mEffectImage;

    /**
     * Set from titleWithIcon. When it is false, the title is invisible and refresh leaves its text
     * alone.
     */
    private boolean mShowTitle;
    private boolean mShowIcon;

    /**
     * Size passed to DataManager for every picture: half the screen width, and the picture's
     * layout height read in initUI.
     */
    private int mImageViewWidth;
    private int mImageViewHeight;

    public NodeListUneGridSubCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_sub_cell, this, true);
    }

    public NodeListUneGridSubCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_sub_cell, this, true);
    }

    public NodeListUneGridSubCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_sub_cell, this, true);
    }

    /**
     * Set values in the sub cell
     * @param title
     * @param tintColor
     * @param url : image url
     * @param iconDrawable
     */
    public void refresh(String title, int tintColor, String url, Drawable iconDrawable) {
        
        if(mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(tintColor);
        }
        
        // A null or empty url hides the picture but keeps its space. A later non-empty url shows
        // it again, so a reused cell shows its new picture.
        if(url != null && !"".equals(url)) {
            mBackgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(url, mImageViewWidth, mImageViewHeight));
            mBackgroundImage.setVisibility(View.VISIBLE);
        } else {
            mBackgroundImage.setVisibility(View.INVISIBLE);
        }
        
        // A null drawable keeps the previous icon image.
        if(mShowIcon && iconDrawable != null) {
            mIcon.setImageDrawable(iconDrawable);
        }

    }

    /**
     * Init the ui all __only one time__
     * 
     * @param titleFont
     * @param titleSize
     * @param effectImage
     * @param showIcon
     * @param titleWithIcon
     * @param verticalAlign
     * @param horizontalAlign
     * @param isLargeTablet
     */
    public void initUI(Typeface titleFont, int titleSize, SettingsConstants.EffectImage effectImage, boolean showIcon, boolean titleWithIcon, SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, boolean isLargeTablet) {
        
        // With an icon, the title laid out beside it is used; otherwise the standalone title is
        // used. The other TextView keeps its layout state.
        mTitle = (TextView)findViewById(showIcon ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
        mIcon = (ImageView)findViewById(R.id.node_une_grid_icon);
        mBackgroundImage = (ImageView)findViewById(R.id.node_une_grid_picture);
        mGradient = findViewById(R.id.node_une_grid_gradient);

        mShowTitle = titleWithIcon;
        mShowIcon = showIcon;
        
        mEffectImage = effectImage;
        
        if (mShowTitle) {
            mTitle.setTypeface(titleFont);
            mTitle.setTextSize(titleSize);
        } else {
            // INVISIBLE, not GONE, so the title still takes its space.
            mTitle.setVisibility(View.INVISIBLE);
        }
        
        if (!mShowIcon) {
            mIcon.setVisibility(View.GONE);
            
            // Both the title's place in its parent and the text gravity inside it follow
            // verticalAlign.
            setTitleLayoutGravity(verticalAlign);
            mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        }

        if (mEffectImage != SettingsConstants.EffectImage.GRADIENT) {
            // GONE, so for any effect other than GRADIENT the gradient takes no space.
            mGradient.setVisibility(View.GONE);
        }
        
        if (mEffectImage == SettingsConstants.EffectImage.BLUR) {
            // The BLUR effect puts white at 0.3 opacity behind the title.
            mTitle.setBackgroundColor(UiUtils.addOpacity(Color.WHITE, 0.3f));
        }

        // Half the screen width; for example, a 1080 px wide screen requests pictures 540 px wide.
        mImageViewWidth = UiUtils.getScreenDimensions(mTitle.getContext()).x / 2;
        mImageViewHeight = mBackgroundImage.getLayoutParams().height;
        
    }

    /**
     * Adds a RelativeLayout rule with -1, the value RelativeLayout uses for true. Rules add up on
     * the same params object, so a second call with another alignment would keep the earlier rule
     * as well. Any value other than TOP or CENTER maps to ALIGN_PARENT_BOTTOM.
     */
    private void setTitleLayoutGravity(SettingsConstants.VerticalAlign verticalAlign) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
        
        switch (verticalAlign) {
            case TOP:
                params.addRule(ALIGN_PARENT_TOP, -1);
                break;
            case CENTER:
                params.addRule(CENTER_VERTICAL, -1);
                break;
            default:
                params.addRule(ALIGN_PARENT_BOTTOM, -1);
                break;
        }
        
        mTitle.setLayoutParams(params);
    }

    /**
     * TOP and CENTER map to TOP and CENTER_VERTICAL, and any other vertical value maps to BOTTOM.
     * CENTER and RIGHT map to CENTER_HORIZONTAL and RIGHT, and any other horizontal value maps to
     * LEFT. For example, BOTTOM with CENTER gives BOTTOM | CENTER_HORIZONTAL.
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
    
}
