/*
 * A frame layout that inflates the load-more layout into itself and keeps a reference to its
 * progress bar so callers can tint the bar's indeterminate drawable. Every constructor ends in the
 * three-argument one, so the bar is looked up before setProgressColor can be reached.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvizo.blockislandx.R;

public class LoadMoreView extends FrameLayout
{
    private ProgressBar mProgressBar;

    public LoadMoreView(Context context)
    {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        View view = FrameLayout.inflate(context, R.layout.view_loadmore, this);
        mProgressBar = (ProgressBar)view.findViewById(R.id.loadmore_progressbar);
    }

    public void setProgressColor(int color) {
        // MULTIPLY combines the given color with the drawable's own pixels instead of replacing
        // them, so transparent areas stay transparent.
        mProgressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }


}
