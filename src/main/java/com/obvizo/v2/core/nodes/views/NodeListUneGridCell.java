/*
 * Lays out one row of a two-column grid inside the inherited mContent container, with a sub-cell
 * in each column. The mode is chosen at setup: initUI builds image sub-cells and initUIColorMode
 * builds colour sub-cells. The matching refresh or refreshColorMode must follow, because each one
 * fills only the sub-cells its own setup created. Setup sizes each column to half the screen width
 * minus padding, or hides the right column when the row holds a single item. Refresh fills the
 * sub-cells, routes their clicks to the stored listener with each item id, and clips them to an
 * outline built from the shape settings.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListUneGridCell extends CommonCell2{

    /**
     * Stored by either setup method; each click handler reads it when the click fires.
     */
    private NodeListUneGridAdapter.NodeGridUneListener mClickListener;
    /**
     * Each mode creates only its own pair of sub-cells, and the right one stays null when the row
     * holds a single cell.
     */
    private NodeListUneGridSubCell leftCell;
    private NodeListUneGridSubCell rightCell;
    private NodeListUneGridColorSubCell colorLeftCell;
    private NodeListUneGridColorSubCell colorRightCell;

    public NodeListUneGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates into the inherited mContent container, not directly into this view.
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cell, mContent, true);
    }

    public NodeListUneGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cell, mContent, true);
    }

    public NodeListUneGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cell, mContent, true);
    }

    /**
     * Needs initUIColorMode first. The left colour sub-cell is always filled, but the right one
     * only when itemIdRight is non-null. A single-cell row must therefore pass null there, because
     * colorRightCell was never created.
     */
    public void refreshColorMode(final String titleLeft, int textColorLeft, int backgroundColorLeft, float alphaLeft, Drawable imageLeft,
                                 final String titleRight, int textColorRight, int backgroundColorRight, float alphaRight, Drawable imageRight, final String itemIdLeft, final String itemIdRight, GBSettingsShape shapeSettings){
        colorLeftCell.refresh(titleLeft, textColorLeft, backgroundColorLeft, alphaLeft, imageLeft);
        colorLeftCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemIdLeft is captured as final, so a click reports the id from this refresh; a
                // later refresh replaces the listener.
                mClickListener.onClickItem(itemIdLeft);
            }
        });
        if(itemIdRight != null){
            colorRightCell.refresh(titleRight, textColorRight, backgroundColorRight, alphaRight, imageRight);
            colorRightCell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onClickItem(itemIdRight);
                }
            });
        }

        // All four corner flags are true, and both sub-cells get an outline built from the same
        // shape settings.
        boolean topLeft = true;
        boolean bottomLeft = true;
        boolean topRight = true;
        boolean bottomRight = true;

        colorLeftCell.setClipToOutline(true);
        colorLeftCell.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),
                GBUISettingsHelper.INSTANCE.buildGBUIShape(shapeSettings),
                topLeft, bottomLeft, topRight, bottomRight));

        // This check covers single-cell rows, where the right colour sub-cell does not exist.
        if (colorRightCell != null) {
            colorRightCell.setClipToOutline(true);
            colorRightCell.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),
                    GBUISettingsHelper.INSTANCE.buildGBUIShape(shapeSettings),
                    topLeft, bottomLeft, topRight, bottomRight));
        }
    }

    /**
     * Image-mode counterpart of refreshColorMode with the same rules: it needs initUI first, and
     * itemIdRight must be null for a single-cell row because rightCell is null there.
     */
    public void refresh(final String titleLeft, int textColorLeft, String subtitleLeft, Drawable imageLeft,
                        final String titleRight, int textColorRight, String subtitleRight, Drawable imageRight, final String itemIdLeft, final String itemIdRight, GBSettingsShape shapeSettings){
        leftCell.refresh(titleLeft, textColorLeft, subtitleLeft, imageLeft);
        leftCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClickItem(itemIdLeft);
            }
        });
        if(itemIdRight != null){
            rightCell.refresh(titleRight, textColorRight, subtitleRight, imageRight);
            rightCell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onClickItem(itemIdRight);
                }
            });
        }

        boolean topLeft = true;
        boolean bottomLeft = true;
        boolean topRight = true;
        boolean bottomRight = true;

        // Clipping to the outline makes the sub-cell's content follow the shape, not only its
        // shadow.
        leftCell.setClipToOutline(true);
        leftCell.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),
                GBUISettingsHelper.INSTANCE.buildGBUIShape(shapeSettings),
                topLeft, bottomLeft, topRight, bottomRight));

        if (rightCell != null) {
            rightCell.setClipToOutline(true);
            rightCell.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),
                    GBUISettingsHelper.INSTANCE.buildGBUIShape(shapeSettings),
                    topLeft, bottomLeft, topRight, bottomRight));
        }
    }

    /**
     * Builds the row: creates the image sub-cells, sizes the columns and sets the padding.
     * showLeftIcon and hideLeftTitle are applied to both sub-cells, not just the left one.
     */
    public void initUI(NodeListUneGridAdapter.NodeGridUneListener clickListener, Typeface font, int textColor, int separatorColor, 
            SettingsConstants.EffectImage effectChoice, boolean showLeftIcon, boolean hideLeftTitle, SettingsConstants.VerticalAlign vl, SettingsConstants.HorizontalAlign hl, boolean isOnlyCell, boolean hasSubtitle, 
            int paddingLeft, int paddingRight) {
        super.initUI(separatorColor, SettingsConstants.SeparatorType.PLAIN, 0);

        // The inherited divider is hidden; the grid_separator view between the columns takes
        // separatorColor instead.
        showDivider(false);
        
        mClickListener = clickListener;
                
        final FrameLayout sxFrameLayout = (FrameLayout) findViewById(R.id.sx);
        final FrameLayout dxFrameLayout = (FrameLayout) findViewById(R.id.dx);
        final View gridSeparator = (View) findViewById(R.id.grid_separator);
        gridSeparator.setBackgroundColor(separatorColor);
        
        // Each call creates new sub-cells and adds them to the frames, on top of any sub-cells
        // added before.
        leftCell = new NodeListUneGridSubCell(getContext());
        leftCell.initUI(font, textColor, effectChoice, showLeftIcon, hideLeftTitle, vl, hl, hasSubtitle);
        
        if(!isOnlyCell){
            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) sxFrameLayout.getLayoutParams();
            // Column widths come from the full screen width, divided as integers. Example: a 1080
            // px screen with paddingLeft 24 gives 540 - 24 = 516 px for the left column.
            llp.width = getResources().getDisplayMetrics().widthPixels/2 - paddingLeft;
            sxFrameLayout.setLayoutParams(llp);
            sxFrameLayout.addView(leftCell);
        
            rightCell = new NodeListUneGridSubCell(getContext());
            rightCell.initUI(font, textColor, effectChoice, showLeftIcon, hideLeftTitle, vl, hl, hasSubtitle);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) dxFrameLayout.getLayoutParams();
            rlp.width = getContext().getResources().getDisplayMetrics().widthPixels/2 - paddingRight;
            dxFrameLayout.setLayoutParams(rlp);
            dxFrameLayout.addView(rightCell);
        }else{
            // A single item keeps only the left frame; the right frame and the separator are
            // removed from the layout with GONE.
            sxFrameLayout.addView(leftCell);
            dxFrameLayout.setVisibility(View.GONE);
            gridSeparator.setVisibility(View.GONE);
        }
        
        // The row is inset by the two side paddings, and its top and bottom padding are set to
        // zero.
        setPadding(paddingLeft, 0, paddingRight, 0);
        // Any side padding hides the separator and splits paddingLeft across the gap. With
        // paddingLeft 24, each column gains 12 px on its inner side, leaving 24 px between them.
        if(paddingLeft > 0 || paddingRight > 0){
            gridSeparator.setVisibility(View.GONE);
            if(!isOnlyCell){
                sxFrameLayout.setPadding(sxFrameLayout.getPaddingLeft(), sxFrameLayout.getPaddingTop(), 
                                            sxFrameLayout.getPaddingRight() + paddingLeft/2, sxFrameLayout.getPaddingBottom());
                dxFrameLayout.setPadding(dxFrameLayout.getPaddingLeft() + paddingLeft/2, dxFrameLayout.getPaddingTop(), 
                                            dxFrameLayout.getPaddingRight(), dxFrameLayout.getPaddingBottom());
            }
            
            // paddingLeft is also added to the content's top padding, so each row gets a top gap
            // equal to its left inset.
            mContent.setPadding(mContent.getPaddingLeft(), mContent.getPaddingTop() + paddingLeft, 
                                mContent.getPaddingRight(), mContent.getPaddingBottom());
        }
    }
    
    /**
     * Same steps as initUI but with colour sub-cells, which take no effect choice; use
     * refreshColorMode with this setup.
     */
    public void initUIColorMode(NodeListUneGridAdapter.NodeGridUneListener clickListener, Typeface font, int textColor, int separatorColor,
                           boolean showLeftIcon, boolean hideLeftTitle, SettingsConstants.VerticalAlign vl, SettingsConstants.HorizontalAlign hl, boolean isOnlyCell, boolean hasSubtitle, 
                           int paddingLeft, int paddingRight) {
        super.initUI(separatorColor, SettingsConstants.SeparatorType.PLAIN, 0);

        showDivider(false);
        
        mClickListener = clickListener;
                
        final FrameLayout sxFrameLayout = (FrameLayout) findViewById(R.id.sx);
        final FrameLayout dxFrameLayout = (FrameLayout) findViewById(R.id.dx);
        final View gridSeparator = (View) findViewById(R.id.grid_separator);
        gridSeparator.setBackgroundColor(separatorColor);
        
        colorLeftCell = new NodeListUneGridColorSubCell(getContext());
        colorLeftCell.initUI(font, textColor, showLeftIcon, hideLeftTitle, vl, hl, hasSubtitle);
        
        if(!isOnlyCell){
            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) sxFrameLayout.getLayoutParams();
            llp.width = getResources().getDisplayMetrics().widthPixels/2 - paddingLeft;
            sxFrameLayout.setLayoutParams(llp);
            sxFrameLayout.addView(colorLeftCell);
        
            // The right colour sub-cell exists only in two-column rows, which is why
            // refreshColorMode checks for null.
            colorRightCell = new NodeListUneGridColorSubCell(getContext());
            colorRightCell.initUI(font, textColor, showLeftIcon, hideLeftTitle, vl, hl, hasSubtitle);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) dxFrameLayout.getLayoutParams();
            rlp.width = getContext().getResources().getDisplayMetrics().widthPixels/2 - paddingRight;
            dxFrameLayout.setLayoutParams(rlp);
            dxFrameLayout.addView(colorRightCell);
        }else{
            sxFrameLayout.addView(colorLeftCell);
            dxFrameLayout.setVisibility(View.GONE);
            gridSeparator.setVisibility(View.GONE);
        }
        
        setPadding(paddingLeft, 0, paddingRight, 0);
        if(paddingLeft > 0 || paddingRight > 0){
            gridSeparator.setVisibility(View.GONE);
            if(!isOnlyCell){
                sxFrameLayout.setPadding(sxFrameLayout.getPaddingLeft(), sxFrameLayout.getPaddingTop(), 
                                            sxFrameLayout.getPaddingRight() + paddingLeft/2, sxFrameLayout.getPaddingBottom());
                dxFrameLayout.setPadding(dxFrameLayout.getPaddingLeft() + paddingLeft/2, dxFrameLayout.getPaddingTop(), 
                                            dxFrameLayout.getPaddingRight(), dxFrameLayout.getPaddingBottom());
            }
            
            mContent.setPadding(mContent.getPaddingLeft(), mContent.getPaddingTop() + paddingLeft, 
                                mContent.getPaddingRight(), mContent.getPaddingBottom());
        }
    }
}
