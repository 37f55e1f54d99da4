/*
 * A FrameLayout cell that inflates common_cell2 into itself and holds a content area inside four
 * border views and a divider, with optional rounded clipping of either the whole cell or only the
 * content. The initUI overloads chain from a parameters object down to the three-argument form,
 * which looks up and colors the borders and divider; showBorders and showDivider depend on those
 * lookups. Corner rounding works by setting a clip outline built from shape settings, either
 * through applyBackgroundShape and its two helpers or through manageCorners.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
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
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

/**
 * Cell with borders and a divider around a content area, with optional rounded corners.
 */
public class CommonCell2 extends FrameLayout {

    public enum BorderType {
		LEFT, CENTER, RIGHT
	}
	
	/**
	 * Assigned by the three-argument initUI; until it runs they are null, and showBorders or
	 * showDivider would throw NullPointerException.
	 */
	private View mLeftBorder, mRightBorder, mTopBorder;
	protected View mBottomBorder;
	protected RelativeLayout mContent;
	private ImageView mDivider;

	protected void initUI(CommonListCellBaseUIParameters params) {

        initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mSectionId, params.mCellBackgroundColor);

        // Without horizontal margins, the shape is switched to SHARP on the caller's params object
        // itself, so later code reading params.mBackgroundShape sees the sharp type; a null shape
        // is left alone.
        if(params.mBackgroundShape != null && !params.hasHorizontalMargins()) {
            params.mBackgroundShape.setType(GBUIShape.ShapeType.SHARP);
        }
    }

    /**
     * Runs the border and divider setup, then paints the whole FrameLayout with cellBGColor.
     */
    public void initUI(int borderColor, SettingsConstants.SeparatorType divStyle, int dividerColor, String listKey, int cellBGColor) {
        initUI(borderColor, divStyle, dividerColor);
        setBackgroundColor(cellBGColor);
    }

    public void initUI(int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor) {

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
        mDivider.setImageDrawable(divDrawable);
    }

    /**
     * Changes only the top padding of mContent and keeps its current left, right and bottom
     * values.
     */
    public void setCustomTopPadding (int top) {
        setCustomPadding(mContent.getPaddingLeft(), top, mContent.getPaddingRight(), mContent.getPaddingBottom());
    }
	
	public void setCustomPadding (int left, int top, int right, int bottom) {
		mContent.setPadding(left, top, right, bottom);
	}
	
	public void addCommonPadding() {
		int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
		setCustomPadding(padding, padding, padding, padding);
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
	
	public void showDivider(boolean show) {
	    mDivider.setVisibility(show ? View.VISIBLE : View.GONE);
	}

    /**
     * Apply the background shape to the content or to the cell
     */
    public void applyBackgroundShape(CommonListCellBaseUIParameters params, boolean bottomMargin) {

        // With a bottom margin only mContent is clipped, otherwise the whole cell; both paths ask
        // for all four corners to be rounded and make the cell background transparent.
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

        // setClipToOutline, an API 21 call, makes the cell clip its own drawing and its children
        // to the outline returned by the provider below.
        setBackgroundColor(Color.TRANSPARENT);
        setClipToOutline(true);

        setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(params.mBackgroundShape),
                topLeft, topRight, bottomLeft, bottomRight));
    }

    /**
     * Draw the content rounded corners
     */
    public void applyContentBackgroundShape(CommonListCellBaseUIParameters params, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {

        // Only the background of the whole cell is cleared while the clip goes on mContent, so no
        // cell color shows outside the content's rounded corners.
        setBackgroundColor(Color.TRANSPARENT);
        mContent.setClipToOutline(true);
        mContent.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(params.mBackgroundShape),
                topLeft, topRight, bottomLeft, bottomRight));
    }

    /***
     * Apply the shape object to the cell via outline provider
     */
	public void manageCorners(GBSettingsShape shapeSettings, boolean topMargin, boolean bottomMargin) {
        manageCorners(shapeSettings, topMargin, bottomMargin, false);
    }

    /***
     * Apply the shape object via outline provider (to the content only if manageInContent is true, otherwise to the cell)
     */
    public void manageCorners(GBSettingsShape shapeSettings, boolean topMargin, boolean bottomMargin, boolean manageInContent) {

        // A SHARP shape does nothing here, so an outline set by an earlier call stays in place;
        // unlike the apply methods, this path never clears the cell background color.
        if (shapeSettings.getType() != GBUIShape.ShapeType.SHARP) {

            // In the argument positions that applyCellBackgroundShape fills with topLeft,
            // topRight, bottomLeft and bottomRight, both branches pass true, topMargin, true and
            // bottomMargin. For example, topMargin false with bottomMargin true leaves only the
            // second position false. The return keeps the cell itself from also being clipped.
            if (manageInContent) {
                mContent.setClipToOutline(true);
                mContent.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shapeSettings),
                        true, topMargin, true, bottomMargin));
                return;
            }

            setClipToOutline(true);
            setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shapeSettings),
                    true, topMargin, true, bottomMargin));
        }
    }

    public void setCellBackgroundColor(int backgroundColor) {
        setBackgroundColor(backgroundColor);
    }

	public void alignContentTop() {
		// The cast needs mContent's parent to be a FrameLayout; setting the params back makes the
		// view lay out again with the new top gravity.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		params.gravity = Gravity.TOP;
		mContent.setLayoutParams(params);
	}


    public CommonCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaching the layout to this view lets cell_content be found right away, so the padding
        // methods work before initUI.
        LayoutInflater.from(context).inflate(R.layout.common_cell2, this, true);
        mContent = (RelativeLayout) findViewById(R.id.cell_content);
    }

    public CommonCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_cell2, this, true);
        mContent = (RelativeLayout) findViewById(R.id.cell_content);
    }

    public CommonCell2(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_cell2, this, true);
        mContent = (RelativeLayout) findViewById(R.id.cell_content);
    }
}
