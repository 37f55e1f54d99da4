/*
 * Extends the Material bottom sheet behavior with an optional height cap, applied when the
 * CoordinatorLayout measures the sheet. from() finds or installs the behavior on a view,
 * setMaxHeight stores the cap, and onMeasureChild reads it on each measure pass. A cap of 0 or
 * less leaves measuring to the base class.
 */
package com.obvizo.v2.core.common.views.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * BottomSheetBehavior whose sheet can be given a maximum height.
 */
public class GBBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Callback of the sheet's state and slide.
     */
    public abstract static class BottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    }

    /**
     * Height cap in pixels; -1, or any value up to 0, means no cap. It only takes effect on the
     * next measure pass.
     */
    private int mMaxHeight = -1;

    public GBBottomSheetBehavior() {
        super();
    }

    public GBBottomSheetBehavior(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The behavior of a child of a CoordinatorLayout; the view gets one if it has another or none.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <V extends View> GBBottomSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        // A view with no behavior, or with another kind, gets a new GBBottomSheetBehavior with
        // default settings in place of the old one.
        if (!(behavior instanceof GBBottomSheetBehavior)) {
            behavior = new GBBottomSheetBehavior<V>();
            ((CoordinatorLayout.LayoutParams) params).setBehavior(behavior);
        }
        return (GBBottomSheetBehavior<V>) behavior;
    }

    public int getMaxHeight() {
        return mMaxHeight;
    }

    /**
     * @param maxHeight the highest the sheet may be, in pixels (-1 for no limit)
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull V child, int parentWidthMeasureSpec, int widthUsed,
                                  int parentHeightMeasureSpec, int heightUsed) {
        if (mMaxHeight <= 0) {
            return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        }
        int available = View.MeasureSpec.getSize(parentHeightMeasureSpec) - heightUsed;
        // heightUsed is added back because the parent subtracts it again (with padding and
        // margins) when measuring the child. With a parent of 1000, 100 used and a cap of 600, the
        // spec is AT_MOST 700, which leaves the sheet at most 600.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(Math.min(mMaxHeight, available) + heightUsed, View.MeasureSpec.AT_MOST);
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightSpec, heightUsed);
        // Returning true tells CoordinatorLayout the child has been measured, so it skips its own
        // measuring of it.
        return true;
    }
}
