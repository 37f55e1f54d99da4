/*
 * Shows one colored tile of a mosaic: a RelativeLayout that inflates its own layout into itself,
 * with an optional title and an optional icon over a background color. initUI must run once before
 * refresh, because it finds the views and sets the mShowTitle and mShowIcon flags that refresh
 * reads. refresh can then run again for each new item. Until initUI runs, both flags are false, so
 * refresh only sets the background color.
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
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * Cell Class for Couleurs mosaic
 */
public class NodeListUneGridColorSubCell extends RelativeLayout {

    //Ui
    private ImageView mIcon;
    private TextView mTitle;
    
    /**
     * Tells refresh whether to write the title. It is false only when an icon is shown without
     * titleWithIcon.
     */
    private boolean mShowTitle;
    /**
     * Tells refresh whether to write the icon. It copies the showIcon argument of initUI.
     */
    private boolean mShowIcon;
    
    public NodeListUneGridColorSubCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_sub_cell, this, true);
    }

    public NodeListUneGridColorSubCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_sub_cell, this, true);
    }

    public NodeListUneGridColorSubCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_sub_cell, this, true);
    }
    
    /**
     * Set values in the sub cell
     * @param title
     * @param tintColor : Text tint's color
     * @param cellColor : Cell background color
     * @param opacity : background opacity
     * @param iconDrawable
     */
    public void refresh(String title, int tintColor, int cellColor, float opacity, Drawable iconDrawable) {
        if(mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(tintColor);
        }
        // Runs on every refresh whatever the flags are. The opacity is merged into cellColor by
        // UiUtils.addOpacity.
        setBackgroundColor(UiUtils.addOpacity(cellColor, opacity));
        // A null drawable leaves whatever image the icon already holds.
        if(mShowIcon && iconDrawable != null) {
            mIcon.setImageDrawable(iconDrawable);
        }
    }

    /**
     * Init the ui all __only one time__
     * @param titleFont
     * @param titleSize
     * @param showIcon
     * @param titleWithIcon
     * @param verticalAlign
     * @param horizontalAlign
     * @param isLargeTablet
     */
    public void initUI(Typeface titleFont, int titleSize, boolean showIcon, boolean titleWithIcon, SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, boolean isLargeTablet) {
        
        // With an icon, the title comes from the view laid out beside it; otherwise it comes from
        // the standalone title view. The other TextView is not touched here.
        mTitle = (TextView)findViewById(showIcon ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
        mIcon = (ImageView)findViewById(R.id.node_une_grid_icon);

        // The title is shown unless showIcon is true and titleWithIcon is false. For example,
        // showIcon true with titleWithIcon false gives false, while showIcon false gives true
        // whatever titleWithIcon is.
        mShowTitle = (showIcon && !titleWithIcon) ? false : true;
        mShowIcon = showIcon;
        
        if (mShowTitle) {
            mTitle.setTypeface(titleFont);
            mTitle.setTextSize(titleSize);
        } else {
            // GONE, so the title takes no space in the layout.
            mTitle.setVisibility(View.GONE);
        }
        
        if (!showIcon) {
            mIcon.setVisibility(View.GONE);

            // The text gravity from the settings is applied only when there is no icon; with an
            // icon, the layout's own gravity stays.
            mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        }
    }
    
    /**
     * Builds one Gravity mask from a vertical flag and a horizontal flag. For example, CENTER with
     * RIGHT gives CENTER_VERTICAL | RIGHT. Any vertical value other than TOP or CENTER falls to
     * BOTTOM, and any horizontal value other than CENTER or RIGHT falls to LEFT.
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
