/*
 * A vertical LinearLayout cell that inflates the common_cell layout into itself, keeps its root
 * view and content area, and lets subclasses inflate their own views into mContent. The
 * constructors set base and mContent, so padding calls work at once. Only the four-argument initUI
 * looks up the border and divider views; it colors them and sets the divider drawable. The
 * six-argument initUI also applies per-section side margins and a background color to the root.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

/**
 * Cell with borders and a divider around a content area.
 */
public class CommonCell extends LinearLayout {
	
	/**
	 * Looked up only in the four-argument initUI, so they stay null until it has run.
	 */
	private View mLeftBorder, mRightBorder, mTopBorder, mBottomBorder;
	private ImageView mDivider;

	protected RelativeLayout mContent;

	private View base;
	
	/**
	 * Colors the borders and divider first, then reads the left and right section margins for
	 * listKey from Settings and sets them on base, with the top and bottom margins forced to zero.
	 */
	public void initUI (Context context, int borderColor, SettingsConstants.SeparatorType divStyle, int dividerColor, String listKey, int cellBGColor) {
		initUI(context, borderColor, divStyle, dividerColor);

		// Section margins are applied on the cell root
		int paddingLeft = Settings.getGbsettingsSectionsMarginLeft(listKey, true);
		int paddingRight = Settings.getGbsettingsSectionsMarginRight(listKey, true);

		// The cast needs base to carry LinearLayout.LayoutParams, which holds when its parent is a
		// LinearLayout such as this cell; any other parent type would throw ClassCastException.
		LayoutParams baseParam = (LayoutParams) base.getLayoutParams();		
		baseParam.setMargins(paddingLeft, 0, paddingRight, 0);
		base.setBackgroundColor(cellBGColor);
	}
	
	public void initUI (Context context, int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor) {

	    mLeftBorder = findViewById(R.id.border_left);
        mTopBorder = findViewById(R.id.border_top);
        mRightBorder = findViewById(R.id.border_right);
        mBottomBorder = findViewById(R.id.border_bottom);
        mDivider = (ImageView) findViewById(R.id.cell_divider);
        
        mLeftBorder.setBackgroundColor(borderColor);
        mTopBorder.setBackgroundColor(borderColor);
        mRightBorder.setBackgroundColor(borderColor);
        mBottomBorder.setBackgroundColor(borderColor);
        
        Drawable divDrawable = UiUtils.getListSeparator(context, dividerType, dividerColor);
        
        mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDivider.setImageDrawable(divDrawable);
    }
	
	public void setCustomPadding (int left, int top, int right, int bottom) {
		mContent.setPadding(left, top, right, bottom);
	}
	
	public void addCommonPadding() {
		// Converts the common_padding dimension to whole pixels and puts it on all four sides of
		// mContent, not the cell itself. For example, 10dp on a 1.5 density screen gives 15 px.
		int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
		setCustomPadding(padding, padding, padding, padding);
	}	
	
    public CommonCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        // Attaching the inflated layout to this view is what lets the next lookups find cell_root
        // and cell_content; all three constructors repeat these steps.
        LayoutInflater.from(context).inflate(R.layout.common_cell, this, true);

        base = findViewById(R.id.cell_root);
        mContent = (RelativeLayout) findViewById(R.id.cell_content);
    }

    public CommonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.common_cell, this, true);
        
        base = findViewById(R.id.cell_root);
        mContent = (RelativeLayout) findViewById(R.id.cell_content);
    }

    public CommonCell(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.common_cell, this, true);

        base = findViewById(R.id.cell_root);
        mContent = (RelativeLayout) findViewById(R.id.cell_content);
    }
}
