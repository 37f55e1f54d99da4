/*
 * A widget cell holding one container view, which the separator indicator colors and resizes;
 * every constructor inflates the classic separator layout into the base cell's content.
 */
package com.obvizo.v2.core.widgets.content.separator.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WSeparatorView extends WidgetCommonCell {

    private View mSeparatorContainer;

    public WSeparatorView(Context context) {
        super(context);
        inflateLayout();
    }

    public WSeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public WSeparatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_separator_classic_cell, mContent, true);
        // Views are looked up right after inflation, because the container exists only once the
        // layout is attached to mContent.
        findViews();
        // Every constructor path sets this flag to false.
        setIsRtl(false);
    }

    @Override
    protected void findViews() {
        mSeparatorContainer = findViewById(R.id.w_separator_container);
    }

    public View getSeparatorContainer() {
        return mSeparatorContainer;
    }
}
