/*
 * Shows one grid cover tile: a title, and optionally an icon with a caption, over a content
 * background tinted with a colour and alpha. initUI runs first. It picks which of two title views
 * to use, records what is shown and styles the texts. refresh then fills the texts and the icon
 * and paints the tint, following the flags initUI stored. setCustomCellHeight resizes the plain
 * title view.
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
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListUneGridColorCoverCell extends CommonCell2{

    private TextView mTitle;
    private TextView mSubtitle;
    private ImageView mIcon;
    private boolean mShowIcon;
    private boolean mShowTitle;
    private boolean mDisplaySubtitle;

    public NodeListUneGridColorCoverCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_cover_cell, mContent, true);
    }

    public NodeListUneGridColorCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_cover_cell, mContent, true);
    }

    public NodeListUneGridColorCoverCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_cover_cell, mContent, true);
    }

    /**
     * topPadding replaces the top padding and the bottom padding is reset to 0, keeping the side
     * padding from initUI. A null icon leaves whatever drawable the view already holds.
     */
    public void refresh(final String title, int textColor, String subtitle, int overlayColor, float alpha, Drawable icon, int topPadding){
        setPadding(getPaddingLeft(), topPadding, getPaddingRight(), 0);

        if(mShowTitle){
            mTitle.setText(title);
            mTitle.setTextColor(textColor);
        }

        if(mShowIcon && icon != null){
            mIcon.setImageDrawable(icon);
        }

        // The caption needs both the caption flag and the icon, the same condition initUI uses to
        // show it.
        if(mDisplaySubtitle && mShowIcon){
            mSubtitle.setText(subtitle);
        }
        mContent.setBackgroundColor(UiUtils.addOpacity(overlayColor, alpha));
    }

    public void initUI(Typeface font, int textSize, Typeface fontCaption, int fontSizeCaption, int colorCaption, 
            int separatorColor, boolean showIcon, boolean showTitle, boolean displayCaption, SettingsConstants.VerticalAlign vl, SettingsConstants.HorizontalAlign hl, boolean userSeparator,
            int paddingLeft, int paddingRight) {
        super.initUI(separatorColor, SettingsConstants.SeparatorType.PLAIN, 0);

        showDivider(false);
        
        // The layout has two title views; the one beside the icon is used when showIcon is true.
        mTitle = (TextView) findViewById(showIcon ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
        mSubtitle = (TextView) findViewById(R.id.node_une_grid_subtitlewithicon);
        mIcon = (ImageView) findViewById(R.id.node_une_grid_icon);
        
        // The title is hidden only when the icon is shown and showTitle is false; without an icon
        // the title always shows. Example: showIcon false with showTitle false still gives
        // mShowTitle true.
        mShowTitle = !(showIcon && !showTitle);
        mShowIcon = showIcon;
        mDisplaySubtitle = displayCaption;
        
        if(mShowTitle){
            mTitle.setTypeface(font);
            mTitle.setTextSize(textSize); 
        }else{
            mTitle.setVisibility(View.GONE);
        }
        
        // The alignment gravity is applied only to the plain title, which is used when there is no
        // icon.
        if(!showIcon){
            mIcon.setVisibility(View.GONE);
            mTitle.setGravity(getTitleAlign(vl, hl));
        }
        
        if(displayCaption && mShowIcon){
            mSubtitle.setVisibility(View.VISIBLE);
            mSubtitle.setTypeface(fontCaption);
            mSubtitle.setTextSize(fontSizeCaption);
            mSubtitle.setTextColor(colorCaption);
        }
        
        setPadding(paddingLeft, 0, paddingRight, 0);
    }
    
    /**
     * Maps alignments to Gravity flags like the slideshow cell does, but with absolute LEFT and
     * RIGHT, which do not flip in right-to-left layouts. Unlisted values fall back to BOTTOM and
     * LEFT. Example: CENTER with RIGHT gives CENTER_VERTICAL | RIGHT.
     */
    private int getTitleAlign(SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign){
        int align = 0;
        
        switch(verticalAlign){
            case TOP:
                align |= Gravity.TOP;
                break;
            case CENTER:
                align |= Gravity.CENTER_VERTICAL;
                break;
            default:
                align |= Gravity.BOTTOM;
                break;
        }
        switch(horizontalAlign){
            case RIGHT:
                align |= Gravity.RIGHT;
                break;
            case CENTER:
                align |= Gravity.CENTER_HORIZONTAL;
                break;
            default:
                align |= Gravity.LEFT;
                break;
        }
        
        return align;
    }
    
    /**
     * Always sizes the plain title view, whichever title initUI picked. The new params are full
     * width with the given height in pixels, and they carry no rules or margins over from the
     * layout.
     */
    public void setCustomCellHeight(int height){
        View cellHeight = findViewById(R.id.node_une_grid_title);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        cellHeight.setLayoutParams(llp);
    }
}
