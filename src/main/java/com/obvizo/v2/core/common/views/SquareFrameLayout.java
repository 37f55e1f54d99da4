package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout as high as it is wide.
 */
public class SquareFrameLayout extends FrameLayout {

    /** Gravity given to the children that have none of their own, -1 for none. */
    private int mChildGravity = -1;

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Places the children that have no layout gravity of their own, present and future ones
     * (as LinearLayout#setGravity does).
     */
    public void setGravity(int gravity) {
        int previous = mChildGravity;
        mChildGravity = gravity;
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
            if (params.gravity == -1 || params.gravity == previous) {
                params.gravity = gravity;
            }
        }
        requestLayout();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (mChildGravity != -1 && params.gravity == -1) {
            params.gravity = mChildGravity;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
