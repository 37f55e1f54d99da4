/*
 * Lays out one secondary floating button cell: a FloatingButtonView and a title label, padded top
 * and bottom by a dimension resource. The views are cached when the layout is inflated and exposed
 * through getters so FloatingSecondaryButtonIndicator can fill them in, and startAnimation passes
 * an animation on to both children. The nested parameters class carries the title settings plus
 * the FloatingButtonUIParameters for the button.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 *
 * This is the view contained in a Floating Button Cell.
 * It can contain a floating button and the description label
 */
public class FloatingButtonSecondaryContainerView extends RelativeLayout {

    private FloatingButtonView viewFloatingButton;
    private GBTextView viewTextTitle;

    public FloatingButtonSecondaryContainerView(Context context) {
        super(context);
        inflateLayout();
    }

    public FloatingButtonSecondaryContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public FloatingButtonSecondaryContainerView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); inflateLayout(); }

    /**
     * Shared by all constructors; the same floating_button_bottom_margin dimension sets both the
     * top and the bottom padding, so stacked cells are spaced evenly.
     */
    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.floating_secondary_buttons_container, this, true);
        viewTextTitle = (GBTextView) findViewById(R.id.tv_floating_title);
        viewFloatingButton = (FloatingButtonView) findViewById(R.id.btn_floating_button);
        int topBottomMargin = getResources().getDimensionPixelSize(R.dimen.floating_button_bottom_margin);
        setPadding(0, topBottomMargin, 0, topBottomMargin);
    }


    /**
     *
     * GETTER
     *
     */

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public FloatingButtonView getViewFloatingButton() {
        return viewFloatingButton;
    }

    /**
     * Override the Animation to manage the Animation on each Item
     */
    @Override
    public void startAnimation(Animation animation) {
        // Forwards the animation to the children instead of calling super, so the container
        // itself never animates; a shown title runs its own copy (one Animation runs for one view).
        if (viewTextTitle.getVisibility() != GONE) {
            // A delay of 0 means the title's copy has no extra start offset and runs together with
            // the button's animation.
            viewTextTitle.startAnimation(new LayoutAnimationController(animation, 0).getAnimationForView(viewTextTitle));
        }
        viewFloatingButton.startAnimation(animation);
    }


    /**
     *
     * FloatingButtonSecondaryUIParameters
     *
     */
    public static class FloatingButtonSecondaryUIParameters extends BaseUIParameters {

        public String mTitle;
        public int mTitleColor;
        public FloatingButtonView.FloatingButtonUIParameters mFloatingButtonUIParams;
        public boolean isTitleEnabled;
        public boolean isTitleWithBackground;

        /**
         * Builds a button without a title; mTitle stays null and mTitleColor 0, and refreshCell
         * does not read them while isTitleEnabled is false.
         */
        public FloatingButtonSecondaryUIParameters(FloatingButtonView.FloatingButtonUIParameters mFloatingButtonUIParams) {
            this.mFloatingButtonUIParams = mFloatingButtonUIParams;
            isTitleEnabled = false;
            isTitleWithBackground = false;
        }

        public FloatingButtonSecondaryUIParameters(String mTitle, int mTitleColor, FloatingButtonView.FloatingButtonUIParameters mFloatingButtonUIParams) {
            this.mFloatingButtonUIParams = mFloatingButtonUIParams;
            setupTitle(mTitle, mTitleColor);
        }

        /**
         * Enables the title and resets isTitleWithBackground to false, so that public field must
         * be set after this call to get the drawable background.
         */
        public void setupTitle(String title, int titleColor) {
            this.mTitle = title;
            this.mTitleColor = titleColor;
            isTitleEnabled = true;
            isTitleWithBackground = false;
        }

    }
}
