/*
 * Renders one pager indicator dot as two square ImageViews stacked in a RelativeLayout, with the
 * unselected image underneath and the selected one on top. A selection fraction from 0 to 1 is
 * turned into the visibility, alpha or scale of these images, depending on the chosen animation
 * type. setupDot gives both images their drawables and size. setSelectionPercentage can then be
 * called at any time, and setSelected reuses the animation type of the last such call.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots.IndicatorDotAnimationType;

/**
 * View prcessing the animation of one indicator dot for a pager.<br>
 * The indicator dot supports cross fading and scaling
 */
public class PagerDotView extends RelativeLayout {

    /** Logging tag */
    private static final String TAG = PagerDotView.class.getSimpleName();

    /**
     * Both images are created in initUI and fill the same square; which one is drawn on top
     * depends only on the order in which they are added.
     */
    private ImageView mIVSelectedDot, mIVUnselectedDot;
    /**
     * Remembered so that setSelected renders with the type used last; it starts as NONE.
     */
    private IndicatorDotAnimationType lastIndicatorDotAnimationType;

    /**
     * Constructor
     * 
     * @param context Context
     */
    public PagerDotView(Context context) {
        super(context);
        initUI();
    }

    /**
     * @see View#View(Context, AttributeSet)
     */
    public PagerDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    /**
     * @see View#View(Context, AttributeSet, int)
     */
    public PagerDotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    private void initUI() {
        lastIndicatorDotAnimationType = IndicatorDotAnimationType.NONE;
        mIVSelectedDot = new ImageView(getContext());
        mIVUnselectedDot = new ImageView(getContext());

        // Added first, so it is drawn below the selected image.
        addView(mIVUnselectedDot);
        addView(mIVSelectedDot);

        // With NONE and 0, the selected image starts as GONE and only the unselected one shows.
        setSelectionPercentage(0, lastIndicatorDotAnimationType);
    }

    public void setupDot(Drawable drawableOnSelected, Drawable drawableOnUnselected, int height) {
        mIVSelectedDot.setImageDrawable(drawableOnSelected);
        mIVUnselectedDot.setImageDrawable(drawableOnUnselected);

        // addView has already given each image layout params, so getLayoutParams is not null here;
        // width and height both take the given value, which makes each image square.
        ViewGroup.LayoutParams layoutParams = mIVSelectedDot.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = height;
        mIVSelectedDot.setLayoutParams(layoutParams);

        layoutParams = mIVUnselectedDot.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = height;
        mIVUnselectedDot.setLayoutParams(layoutParams);
    }

    /**
     * Set the selected percentage of the dot.<br>
     * For example, 1 shows the dot fully selected and 0 unselected
     * 
     * @param selectionPercentage Percentage to be used for the selected dot, range [0,1]
     * @param animationType How the selection is rendered
     */
    public void setSelectionPercentage(float selectionPercentage, IndicatorDotAnimationType animationType) {

        // Both images are made visible before the switch, so a GONE left by an earlier NONE call
        // does not keep an image hidden under CROSSFADING or SCALE_ANIM.
        mIVSelectedDot.setVisibility(View.VISIBLE);
        mIVUnselectedDot.setVisibility(View.VISIBLE);

        lastIndicatorDotAnimationType = animationType;
        switch (lastIndicatorDotAnimationType) {

            case NONE:
                // Exactly 0.5 counts as unselected: 0.5 shows the unselected image, while 0.51
                // shows the selected one.
                if (selectionPercentage > .5f) {
                    mIVSelectedDot.setVisibility(View.VISIBLE);
                    mIVUnselectedDot.setVisibility(View.GONE);
                }
                else {
                    mIVSelectedDot.setVisibility(View.GONE);
                    mIVUnselectedDot.setVisibility(View.VISIBLE);
                }
                break;

            case CROSSFADING:
                // The two alphas always sum to 1; for 0.3 the selected image gets alpha 0.3 and
                // the unselected image 0.7.
                mIVSelectedDot.setAlpha(selectionPercentage);
                mIVUnselectedDot.setAlpha(1.f - selectionPercentage);
                break;
            case SCALE_ANIM:
                // The selected image is scaled around its centre over the fully shown unselected
                // image; at 0 it has no size, and at 1 it is full size.
                mIVSelectedDot.setScaleX(selectionPercentage);
                mIVSelectedDot.setScaleY(selectionPercentage);
                mIVUnselectedDot.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
    }

    /**
     * @see View#setSelected(boolean)
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // true maps to 1 and false maps to 0.
        setSelectionPercentage(selected ? 1 : 0, lastIndicatorDotAnimationType);
    }
}
