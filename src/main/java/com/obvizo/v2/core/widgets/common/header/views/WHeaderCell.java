/*
 * A widget cell showing a header title above a divider, inflated from widget_header_cell; initUI
 * styles it with the title font, the divider colour and a horizontal alignment taken from
 * WidgetHeaderUIParameters.
 */
package com.obvizo.v2.core.widgets.common.header.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.header.WidgetHeaderUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WHeaderCell extends WidgetCommonCell {
    public GBTextView mTitle;
    public View mDivider;

    public WHeaderCell(Context context) {
        super(context);
        // This constructor inflates the layout into mContent, while the two attribute-set
        // constructors inflate it directly into the cell itself.
        LayoutInflater.from(context).inflate(R.layout.widget_header_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mDivider = findViewById(R.id.cell_divider);
    }

    public WHeaderCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_header_cell, this, true);
    }

    public WHeaderCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_header_cell, this, true);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);
        mTitle.setGBSettingsFont(uiParams.mTitleFont);

        int alignment;
        int gravity;

        mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDivider.setBackgroundColor(uiParams.mDividerColor);

        // uiParams must be a WidgetHeaderUIParameters or this cast throws. CENTER centres the
        // title; RIGHT uses END and VIEW_END, which follow layout direction, so in a right-to-left
        // layout the title sits on the left; any other value falls back to start alignment.
        switch (((WidgetHeaderUIParameters) uiParams).mHorizontalAlign) {
            case CENTER:
                gravity = Gravity.CENTER_HORIZONTAL;
                alignment = TEXT_ALIGNMENT_CENTER;
                break;
            case RIGHT:
                gravity = Gravity.END;
                alignment = TEXT_ALIGNMENT_VIEW_END;
                break;
            default:
                alignment = TEXT_ALIGNMENT_VIEW_START;
                gravity = Gravity.START;
                break;
        }
        // Gravity and text alignment are both taken from the same case, so they always agree.
        mTitle.setGravity(gravity);
        mTitle.setTextAlignment(alignment);
    }
}
