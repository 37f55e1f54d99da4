/*
 * Builds one list row that holds two equal-width InnerCells with a spacer between them, so a
 * single-column ListView shows items two by two. initUI must run first: it creates both cells,
 * sets their fonts and flags, and stores the NodeGridUneListener. refresh (icon paths) or
 * refreshColorMode (ready drawables) then fills both halves. A null right target hides the right
 * cell, so a row can hold one item. Each cell's click listener is replaced on every refresh and
 * forwards that cell's target section id to the listener. InnerCell draws a colored, optionally
 * bordered rounded background, and its radius also clips the image view.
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListGridCell extends LinearLayout {

    /**
     * Both inner cells and the listener are null until initUI runs, so the refresh methods must
     * not be called before it.
     */
    private InnerCell leftCell;
    private InnerCell rightCell;
    private NodeListUneGridAdapter.NodeGridUneListener mClickListener;

    public NodeListGridCell(Context context) {
        super(context);
    }

    public NodeListGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NodeListGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initUI(String templateType, boolean isColorMode, NodeListUneGridAdapter.NodeGridUneListener clickListener, Typeface typeface, int fontSize, boolean hasIcon, boolean hasTitle, int cellSpacing, boolean overlapedPadding) {

        // The row height comes from a fixed dimension. A ListView child needs
        // AbsListView.LayoutParams, so those are used instead of LinearLayout ones.
        int cellHeight = this.getResources().getDimensionPixelSize(R.dimen.node_list_grid_cell_h);

        // ###############################
        // Setup
        // ###############################
        this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
        mClickListener = clickListener;
        setOrientation(LinearLayout.HORIZONTAL);

        leftCell = new InnerCell(getContext());
        leftCell.initUI(templateType, isColorMode, typeface, fontSize, hasIcon, hasTitle, overlapedPadding);
        // Width 0 together with weight 1 makes both cells split the remaining width
        // equally once the spacer is subtracted.
        LayoutParams p = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        leftCell.setLayoutParams(p);
        addView(leftCell);

        // ###############################
        // Spacing
        // ###############################
        View spacer = new View(getContext());
        // The gap between the two cells is exactly cellSpacing wide.
        spacer.setLayoutParams(new LayoutParams(cellSpacing, LayoutParams.MATCH_PARENT));
        addView(spacer);

        rightCell = new InnerCell(getContext());
        rightCell.initUI(templateType, isColorMode, typeface, fontSize, hasIcon, hasTitle, overlapedPadding);
        p = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        rightCell.setLayoutParams(p);
        addView(rightCell);

        // ###############################
        // Style
        // ###############################

        setBackgroundColor(Color.TRANSPARENT);
        // Integer division: a cellSpacing of 15 gives 7 at top and bottom and 15 on each side, so
        // two stacked rows end up 14 apart, close to the horizontal gap.
        int spacing = cellSpacing / 2;
        setPadding(cellSpacing, spacing, cellSpacing, spacing);
    }

    /**
     * Same flow as refresh, but the images arrive as drawables rather than paths. The ids are
     * final so the anonymous listeners can capture them.
     */
    public void refreshColorMode(final String leftTargetId, final String rightTargetId, String leftTitle, String rightTitle, int leftTitleColor, int rightTitleColor, int leftItemColor, int rightItemColor, float leftOpacity, float rightOpacity, Drawable leftIcon, Drawable rightIcon, int borderWidth, GBSettingsShape settingShapes){
        leftCell.refreshColorMode(leftTitle, leftTitleColor, leftItemColor, leftOpacity, leftIcon, borderWidth, settingShapes);
        // A new listener is set on every call, so a reused row always reports the ids it currently
        // shows.
        leftCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mClickListener.onClickItem(leftTargetId);
            }
        });

        // INVISIBLE keeps the right cell's share of the width, so a lone left item stays half wide
        // instead of stretching across the row.
        if (rightTargetId == null){
            rightCell.setVisibility(View.INVISIBLE);
        } else {
            rightCell.setVisibility(View.VISIBLE);
            rightCell.refreshColorMode(rightTitle, rightTitleColor, rightItemColor, rightOpacity, rightIcon, borderWidth, settingShapes);
            rightCell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mClickListener.onClickItem(rightTargetId);
                }
            });
        }
    }

    /**
     * The left cell is always filled. The right cell is filled only when rightTargetId is
     * non-null, and the icon paths are loaded inside the cells at their own image size.
     */
    public void refresh(final String leftTargetId, final String rightTargetId, String leftTitle, String rightTitle, int leftTitleColor, int rightTitleColor, int leftItemColor, int rightItemColor, float leftOpacity, float rightOpacity, String leftIcon, String rightIcon, int borderWidth, GBSettingsShape settingShapes){
        leftCell.refresh(leftTitle, leftTitleColor, leftItemColor, leftOpacity, leftIcon, borderWidth, settingShapes);
        leftCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mClickListener.onClickItem(leftTargetId);
            }
        });

        if (rightTargetId == null){
            rightCell.setVisibility(View.INVISIBLE);
        } else {
            rightCell.setVisibility(View.VISIBLE);
            rightCell.refresh(rightTitle, rightTitleColor, rightItemColor, rightOpacity, rightIcon, borderWidth, settingShapes);
            rightCell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mClickListener.onClickItem(rightTargetId);
                }
            });
        }
    }

    // ###############################
    // ###############################
    // ###############################
    public class InnerCell extends RelativeLayout {

        /**
         * In color mode this is the icon view, and otherwise it is the full-cell background view;
         * it is public, so other classes can reach it.
         */
        public ImageView mIcon;
        private GBTextView mTitle;
        private LinearLayout mDescriptionLayout;
        private boolean mShowIcon;
        private boolean mShowTitle;
        /**
         * Both are set in initUI to half the screen width and used as the requested size when
         * loading a path-based image.
         */
        private int mImageViewWidth = 0;
        private int mImageViewHeight = 0;

        public InnerCell(Context context) {
            super(context);

            // ###############################
            // Setup
            // ###############################
            LayoutInflater.from(context).inflate(R.layout.node_list_grid_cell, this, true);
        }

        /**
         * isColorMode decides whether the image goes into the icon view or fills the cell background
         * view.
         */
        public void initUI(String templateType, boolean isColorMode, Typeface typeface, int fontSize, boolean hasIcon, boolean hasTitle, boolean overlapedPadding) {

            mTitle = findViewById(R.id.node_list_grid_title);
            // Both modes write their image through mIcon, so manageCellShape clips whichever view
            // is picked here.
            mIcon = findViewById(isColorMode ? R.id.node_list_grid_icon : R.id.node_list_grid_cell_background);
            mDescriptionLayout = findViewById(R.id.node_list_grid_desc_layout);

            mShowIcon = hasIcon;
            mShowTitle = hasTitle;

            mTitle.setTypeface(typeface);
            mTitle.setTextSize(fontSize);

            // Without an icon the title is centered both vertically and horizontally.
            if(!hasIcon) {
                mIcon.setVisibility(GONE);
                mTitle.setGravity(getTitleAlign(SettingsConstants.VerticalAlign.CENTER, SettingsConstants.HorizontalAlign.CENTER));
            }

            if(!hasTitle) {
                mTitle.setVisibility(GONE);
            }

            // Only the "GBNodeListTemplateTypeGrid" template moves the text block from the center
            // to the bottom edge. A null or any other template keeps the inflated layout.
            if(templateType != null) {

                if(templateType.equals("GBNodeListTemplateTypeGrid")) {
                    ((RelativeLayout.LayoutParams) mDescriptionLayout.getLayoutParams()).removeRule(RelativeLayout.CENTER_IN_PARENT);
                    ((RelativeLayout.LayoutParams) mDescriptionLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
            }

            // ###############################
            // Draw icon properly
            // ###############################

            mImageViewWidth = mImageViewHeight = UiUtils.getScreenDimensions(mTitle.getContext()).x / 2;
        }

        public void refreshColorMode(String title, int titleColor, int cellColor, float cellOpacity, Drawable iconDrawable, int borderWidth, GBSettingsShape settingShape) {
            // The cell is hidden only when both the title and the image are missing. Either one
            // alone is enough to draw the shape and show the cell.
            if(title == null && iconDrawable == null) {
                setVisibility(View.INVISIBLE);
            } else {
                manageCellShape(cellColor, cellOpacity, borderWidth, settingShape);

                setVisibility(View.VISIBLE);

                // Title and image are written only if they were enabled in initUI. A disabled
                // title or icon stays GONE from initUI.
                if(mShowTitle) {
                    mTitle.setTextColor(titleColor);
                    mTitle.setTextWithMaxAvailableLines(title);
                }

                if(mShowIcon) {
                    mIcon.setImageDrawable(iconDrawable);
                }
            }
        }

        public void refresh(String title, int titleColor, int cellColor, float cellOpacity, String iconPath, int borderWidth, GBSettingsShape settingShape) {
            // Only null counts as missing here, so an empty title or path still shows the shaped
            // cell.
            if(title == null && iconPath == null) {
                setVisibility(View.INVISIBLE);
            } else {
                manageCellShape(cellColor, cellOpacity, borderWidth, settingShape);
                setVisibility(View.VISIBLE);
                if(mShowTitle) {
                    mTitle.setTextColor(titleColor);
                    mTitle.setTextWithMaxAvailableLines(title);
                }

                if(mShowIcon) {
                    mIcon.setImageDrawable(DataManager.instance().getSettingsDrawable(iconPath, mImageViewWidth, mImageViewHeight));
                }
            }
        }

        /**
         * Create the rectangle of the list cell with a defined shape
         * We also clip the imageview to fit to that shape
         *
         * @param itemColor The color of the cell
         * @param cellOpacity The chosen opacity of the background
         * @param borderWidth The width of the border that defines the cell
         * @param settingShape The shape of the cell
         */
        private void manageCellShape(int itemColor, float cellOpacity, int borderWidth, GBSettingsShape settingShape) {
            GBUiUtils uiUtils = GBUiUtils.INSTANCE;
            GBUISettingsHelper settingsHelper = GBUISettingsHelper.INSTANCE;
            // The radius comes back in pixels and is turned into whole dp, truncated, because that
            // is what createRectangleBackground receives along with the color after opacity.
            float cornerRadius = uiUtils.getRadiusForShape(getContext(), settingsHelper.buildGBUIShape(settingShape));
            int cornerRadiusInDp = (int) UiUtils.convertPixelsToDp(cornerRadius);
            setBackground(UiUtils.createRectangleBackground(UiUtils.addOpacity(itemColor, cellOpacity), cornerRadiusInDp, borderWidth));
            // Add padding as view doesn't support strokeWidth
            int gridPaddingPx = UiUtils.convertDpToPixel(borderWidth != 0 ? 1f : 0f);
            setPadding(gridPaddingPx, gridPaddingPx, gridPaddingPx, gridPaddingPx);
            // Clip the imageview above the cell background
            float finalRadiusInDp = uiUtils.getInnerRadiusForShape(getContext(), settingsHelper.buildGBUIShape(settingShape), borderWidth == 0 ? 0 : 1);
            finalRadiusInDp = (int) UiUtils.convertPixelsToDp((int) finalRadiusInDp);
            GBSettingsShape imageShape = new GBSettingsShape();
            imageShape.setType(GBUIShape.ShapeType.CUSTOM);
            imageShape.setRadius((int) finalRadiusInDp);
            mIcon.setClipToOutline(true);
            mIcon.setOutlineProvider(uiUtils.createShapeOutlineProvider(getContext(), settingsHelper.buildGBUIShape(imageShape), true, true, true, true));
        }

        /**
         * Vertical TOP or CENTER map directly and anything else gives BOTTOM; horizontal CENTER or
         * RIGHT map directly and anything else gives LEFT. For example, CENTER and CENTER give
         * CENTER_VERTICAL | CENTER_HORIZONTAL, which equals Gravity.CENTER.
         */
        private int getTitleAlign(SettingsConstants.VerticalAlign vAlign, SettingsConstants.HorizontalAlign hAlign) {
            int gravity = 0;

            switch (vAlign) {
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

            switch (hAlign) {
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
}
