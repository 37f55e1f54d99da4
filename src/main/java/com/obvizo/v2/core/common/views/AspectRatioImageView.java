/*
 * Sizes an image view from its drawable's intrinsic proportions instead of the default
 * measurement. onMeasure takes the width offered by the parent, optionally caps it at the
 * drawable's own width, raises it to a configurable minimum, and then derives the height from the
 * drawable's aspect ratio or from a fixed 16:9 ratio. The setters only change fields that
 * onMeasure reads on its next pass.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class AspectRatioImageView extends GBImageView {
    /**
     * When false, onMeasure never makes the view wider than the drawable's intrinsic width.
     */
    private boolean allowStrech = true;
    /**
     * Starts at 0, so the minimum-width step has no effect until setMinWidth is called.
     */
    private int customMinWidth;
    private boolean is169 = false;

    public void setAllowStrech(boolean strech) {
        this.allowStrech = strech;
    }

    public void setMinWidth(int w) {
        this.customMinWidth = w;
    }

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable mDrawable = getDrawable();
        // Falls back to normal measurement when there is no drawable or it reports no usable
        // intrinsic size, which also keeps the later division by originalWidth away from zero.
        if (mDrawable == null
                || mDrawable.getIntrinsicWidth() <= 0
                || mDrawable.getIntrinsicHeight() == -1) {
            // If no dimensions are specified, return the view as is.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {

            // dimensions are both available.
            int originalWidth = mDrawable.getIntrinsicWidth();
            int originalHeight = mDrawable.getIntrinsicHeight();
            // Only the size part of the spec is read; its mode is not checked.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);

            // For example, a 400x300 drawable offered 800 px stays at 800 when stretching is
            // allowed but is capped to 400 when it is not.
            if (width > originalWidth && !allowStrech) {
                width = originalWidth;
            }

            // The minimum is applied after the stretch cap, so it wins when the two conflict.
            if (width < customMinWidth) {
                width = customMinWidth;
            }

            int height;
            if (is169) {
                // 0.5625 is 9/16, so a width of 800 gives a height of 450 whatever the drawable's
                // proportions.
                height = (int) (width * 0.5625F) ;
            } else {
                // Keeps the drawable's ratio with integer division; 800 wide for a 400x300
                // drawable gives 800*300/400 = 600.
                height = (width * originalHeight) / originalWidth;
            }

            setMeasuredDimension(width, height);
        }
    }

    public void setIs169(boolean is169) {
        this.is169 = is169;
    }
}
