/*
 * A FrameLayout cell built from common_cell_spaced, with four border views and a divider around a
 * content area and an optional blank band above it. initUI looks up and colors the borders and
 * divider, paints the content area rather than the cell, and stores the space height that
 * showTopSpace later applies as the cell's top padding. Rounded corners come from a clip outline
 * placed on the cell or on the content, chosen by applyBackgroundShape.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

/**
 * Cell with borders and a divider around a content area, with an optional space on top.
 */
public class CommonSpacedCell extends FrameLayout {
	
	public static enum BorderType {
		LEFT, CENTER, RIGHT
	}
	
	/**
	 * Set only by the five-argument initUI, so calling showBorders before it would throw
	 * NullPointerException.
	 */
	private View mLeftBorder;
	private View mRightBorder;
	private View mTopBorder;
	private View mBottomBorder;
	protected RelativeLayout mContent;
	private ImageView mDivider;
	
	/**
	 * Height in pixels of the band that showTopSpace adds; it stays 0 until initUI stores a value,
	 * so an earlier showTopSpace(true) adds nothing.
	 */
	private int mSpaceHeight = 0;
	
	public void initUI (CommonListCellBaseUIParameters params, int spaceHeight) {

        initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mCellBackgroundColor, spaceHeight);

        // When the cell has no horizontal margins, the caller's shape is turned SHARP in place,
        // and later readers of params.mBackgroundShape will see that; a null shape is skipped.
        if(params.mBackgroundShape != null && !params.hasHorizontalMargins()) {
            params.mBackgroundShape.setType(GBUIShape.ShapeType.SHARP);
        }
    }

    public void initUI (int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor, int backgroundColor, int spaceHeight) {
        mLeftBorder = findViewById(R.id.border_left);
        mTopBorder = findViewById(R.id.border_top);
        mRightBorder = findViewById(R.id.border_right);
        mBottomBorder = findViewById(R.id.border_bottom);
        mDivider = (ImageView) findViewById(R.id.cell_divider);

        mLeftBorder.setBackgroundColor(borderColor);
        mTopBorder.setBackgroundColor(borderColor);
        mRightBorder.setBackgroundColor(borderColor);
        mBottomBorder.setBackgroundColor(borderColor);
        Drawable divDrawable = UiUtils.getListSeparator(getContext(), dividerType, dividerColor);
        mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mSpaceHeight = spaceHeight;
        mDivider.setImageDrawable(divDrawable);
        // The color goes on mContent, not on the cell, so the top space and anything outside the
        // content keep the cell's own background.
        mContent.setBackgroundColor(backgroundColor);
    }
	
	public void setCustomPadding (int left, int top, int right, int bottom) {
		mContent.setPadding(left, top, right, bottom);
	}
	
	/**
	 * Set the borders to the cell.
	 */
	public void showBorders (boolean showLeftBorder, boolean showTopBorder, boolean showRightBorder, boolean showBottomBorder) {
		mLeftBorder.setVisibility(showLeftBorder ? View.VISIBLE : View.GONE);
		mTopBorder.setVisibility(showTopBorder ? View.VISIBLE : View.GONE);
		mRightBorder.setVisibility(showRightBorder ? View.VISIBLE : View.GONE);
		mBottomBorder.setVisibility(showBottomBorder ? View.VISIBLE : View.GONE);
	}

    /**
     * Apply the background shape to the content or to the cell
     */
    public void applyBackgroundShape(CommonListCellBaseUIParameters params, boolean bottomMargin) {

        // With a bottom margin only mContent is clipped, otherwise the whole cell; all four
        // corners are requested either way.
        if(bottomMargin) {
            applyContentBackgroundShape(params, true, true, true, true);
        }
        else {
            applyCellBackgroundShape(params, true, true, true, true);
        }
    }

    /**
     * Draw the cell rounded corners via clip outline (API21 required)
     */
    public void applyCellBackgroundShape(CommonListCellBaseUIParameters params, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {

        setBackgroundColor(Color.TRANSPARENT);
        setClipToOutline(true);

        setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(params.mBackgroundShape),
                topLeft, topRight, bottomLeft, bottomRight));
    }

    /**
     * Draw the content rounded corners
     */
    public void applyContentBackgroundShape(CommonListCellBaseUIParameters params, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {

        // The cell background is cleared even though only mContent is clipped, so none of the
        // cell's color shows around the content's rounded corners.
        setBackgroundColor(Color.TRANSPARENT);
        mContent.setClipToOutline(true);
        mContent.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(params.mBackgroundShape),
                topLeft, topRight, bottomLeft, bottomRight));
    }

    public void showTopSpace(boolean top) {
        
        // The cell's own padding is replaced, not merged: a space height of 24 gives 0, 24, 0, 0,
        // and false resets all four sides to 0.
        if(top) {
            setPadding(0, mSpaceHeight, 0, 0);
        }
        else {
            setPadding(0, 0, 0, 0);
        }
    }
    
	public CommonSpacedCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attaching the layout to this view lets cell_content be found at once, so
		// setCustomPadding works before initUI.
		LayoutInflater.from(context).inflate(R.layout.common_cell_spaced, this, true);
		mContent = (RelativeLayout) findViewById(R.id.cell_content);
	}

	public CommonSpacedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_cell_spaced, this, true);
        mContent = (RelativeLayout) findViewById(R.id.cell_content);
    }

    public CommonSpacedCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_cell_spaced, this, true);
        mContent = (RelativeLayout) findViewById(R.id.cell_content);
    }


}
