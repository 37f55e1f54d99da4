/*
 * Draws a horizontal separator line from an inflated layout. Each constructor inflates the
 * separator layout into this view. initUI then looks up the line and its container, and sizes and
 * colours the line from a GBBaseBrowsingElementSeparator. Both getters return null until initUI
 * has run.
 */
package com.obvizo.v2.core.roots.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;

public class CommonMenuESeparatorView extends RelativeLayout {

    private FrameLayout viewLineSeparator;
    private LinearLayout viewRootContainer;

    public CommonMenuESeparatorView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.browsing_common_separator_layout, this, true);
    }

    public CommonMenuESeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.browsing_common_separator_layout, this, true);
    }

    public CommonMenuESeparatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.browsing_common_separator_layout, this, true);
    }

    /**
     * pSeparator must be non-null; its height sets the line's thickness in pixels and its color
     * fills the line background.
     */
    public void initUI(GBBaseBrowsingElementSeparator pSeparator) {
        viewLineSeparator = findViewById(R.id.root_separator_line);
        viewRootContainer = findViewById(R.id.root_separator_container);

        // The cast requires the line's parent in the inflated layout to be a LinearLayout.
        LinearLayout.LayoutParams lpLine = (LinearLayout.LayoutParams) viewLineSeparator.getLayoutParams();
        lpLine.height = pSeparator.getHeight();
        lpLine.width = LinearLayout.LayoutParams.MATCH_PARENT;
        viewLineSeparator.setLayoutParams(lpLine);
        viewLineSeparator.setBackgroundColor(pSeparator.getColor());

        // Centres the line within its container, whatever its height.
        viewRootContainer.setGravity(Gravity.CENTER);

        invalidate();
    }

    public FrameLayout getViewLineSeparator() {
        return viewLineSeparator;
    }

    public LinearLayout getViewRootContainer() {
        return viewRootContainer;
    }
}
