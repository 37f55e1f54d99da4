package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * View showing the indicator dots for a pager.<br>
 * The indicator dots are chained together on progress.
 */
public abstract class PagerBaseIndicatorDots extends FrameLayout {

    /** Logging tag */
    private static final String TAG = PagerBaseIndicatorDots.class.getSimpleName();

    /**
     * Holds one PagerDotView per page; rebuilt together with mListPagerDots so that index i in
     * both always refers to the same dot.
     */
    private LinearLayout mLinearDotsContainer;
    /**
     * Index of the dot reported as current, or -1 when no dot is selected; reset to -1 every time
     * the dots are rebuilt.
     */
    protected int mCurrentDotSelectionPosition;
    private OnPageChanged mOnPageChanged;
    private List<PagerDotView> mListPagerDots;

    private int mDotsSize;
    public static final IndicatorDotAnimationType DEFAULT_ANIMATION_TYPE = IndicatorDotAnimationType.SCALE_ANIM;
    private IndicatorDotAnimationType mIndicatorDotAnimationType;
    private Drawable mOnPagerDrawable;
    private Drawable mOffPagerDrawable;
    private int mPagerColor;

    /**
     * Callback invoked when the current page changed
     */
    public interface OnPageChanged {
        public void onPageChanged(int currentPage);
    }

    /**
     * Type of animations supported when pressing a dot
     */
    public enum IndicatorDotAnimationType {
        /** No animation */
        NONE, //
        /** Cross-fading between the dots */
        CROSSFADING, //
        /** Scaling animation */
        SCALE_ANIM
    }

    /**
     * Contructor
     *
     * @param context Context
     */
    public PagerBaseIndicatorDots(Context context) {
        super(context);
        initUI(context);
    }

    /**
     * @see View#View(Context, AttributeSet)
     */
    public PagerBaseIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    /**
     * @see View#View(Context, AttributeSet, int)
     */
    public PagerBaseIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }

    protected void initUI(Context context) {
        // The layout must be inflated before the dots container can be looked up below.
        LayoutInflater.from(context).inflate(R.layout.pager_indicator_dots_layout, this, true);
        mListPagerDots = new ArrayList<PagerDotView>();
        mDotsSize = getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_on_size);
        mLinearDotsContainer = (LinearLayout) findViewById(R.id.linearPagerIndicatorDotsContainer);
        // This runs before any listener can be attached, so the -1 is never reported to a
        // callback.
        setCurrentDotSelectionPosition(-1);
        mIndicatorDotAnimationType = DEFAULT_ANIMATION_TYPE;

        // Builds the first dots right away; getTotalItems() and getFirstVisibleItemPosition() are
        // therefore called while a subclass constructor is still running, before its own fields
        // are set.
        setupDotsColors(Color.WHITE);

    }

    /**
     * Fully selects the dot of the given page and clears the others
     *
     * @param newSelectedPage Selected page
     */
    public void selectOnDotPageSelected(int newSelectedPage) {
        // A left position of -1 clears every dot before the target dot is filled to 1.
        selectOnDotPageSelected(-1, newSelectedPage, 1.0f);
    }

    /**
     * Sets the selection progress between two neighbouring dots
     *
     * @param leftPosition Position of the dot being left, or -1 to clear all dots
     * @param rightPosition Position of the dot being reached
     * @param positionOffset Progress towards the right dot, range [0,1]
     */
    public void selectOnDotPageSelected(int leftPosition, int rightPosition, float positionOffset) {
        // With one or zero pages there are no dots, so nothing is selected and no callback fires.
        if (mListPagerDots.size() > 0) {
            if ((leftPosition >= 0) && (leftPosition < mListPagerDots.size())) {
                // Only the two neighbouring dots change; all the others keep their last
                // percentage.
                mListPagerDots.get(leftPosition).setSelectionPercentage(1.f - positionOffset, mIndicatorDotAnimationType);
            }
            else {
                // An out-of-range left position, such as -1, resets every dot, so only the right
                // dot stays lit.
                for (int i = 0; i < mListPagerDots.size(); i++) {
                    mListPagerDots.get(i).setSelectionPercentage(0f, mIndicatorDotAnimationType);
                }
            }
            if ((rightPosition >= 0) && (rightPosition < mListPagerDots.size())) {
                PagerDotView pdv = mListPagerDots.get(rightPosition);
                pdv.setSelectionPercentage(positionOffset, mIndicatorDotAnimationType);
                pdv.findFocus();
            }

            // The reported page switches at the halfway point; for example, an offset of 0.6
            // between dots 2 and 3 reports 3. A right position past the last dot is still reported
            // as is.
            if (positionOffset >= .5f || leftPosition < 0) {
                setCurrentDotSelectionPosition(rightPosition);
            }
            else {
                setCurrentDotSelectionPosition(leftPosition);
            }
        }
    }

    /**
     * Loads the dot drawables, tints them with the given color and rebuilds the dots
     *
     * @param pagerColor Color applied to the dots
     */
    protected void setupDotsColors(int pagerColor) {
        // The drawables are reloaded on every call because the color filter is applied to them in
        // place.
        mOnPagerDrawable = DataManager.getVectorDrawableFromResource(R.drawable.pager_classic_dot);
        mOffPagerDrawable = DataManager.getVectorDrawableFromResource(R.drawable.pager_off_dot);

        mPagerColor = pagerColor;

        // MULTIPLY tints the drawable's own colors; the white default leaves them unchanged.
        mOnPagerDrawable.setColorFilter(mPagerColor, PorterDuff.Mode.MULTIPLY);
        mOffPagerDrawable.setColorFilter(mPagerColor, PorterDuff.Mode.MULTIPLY);

        updateUIDotsContainer();
    }

    protected void updateUIDotsContainer() {
        setupDotsContainer(getTotalItems());
        // The rebuild resets the selection to -1, so the first visible page is selected again
        // afterwards.
        selectOnDotPageSelected(getFirstVisibleItemPosition());
    }

    /**
     *
     * @param dotsSize the size of the dot
     */
    public void setDotsSize(int dotsSize) {
        // Only dots built afterwards use this size; call updateUIDotsContainer() to resize the
        // existing ones.
        this.mDotsSize = dotsSize;
    }

    protected void setupDotsContainer(int dotsCount) {
        int imageViewSize = mDotsSize;
        int margin = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_margin);
        mLinearDotsContainer.removeAllViews();
        mListPagerDots.clear();
        // A single page shows no indicator: the whole view is hidden, and mListPagerDots stays
        // empty.
        if (dotsCount > 1) {
            LinearLayout.LayoutParams viewParams = null;
            for (int i = 0; i < dotsCount; i++) {
                PagerDotView pagerDotView = new PagerDotView(getContext());
                pagerDotView.setupDot(mOnPagerDrawable, mOffPagerDrawable, mDotsSize);
                mLinearDotsContainer.addView(pagerDotView);
                mListPagerDots.add(pagerDotView);
                // The LinearLayout params exist only after addView, so they must be read after
                // adding the dot.
                viewParams = (LinearLayout.LayoutParams) pagerDotView.getLayoutParams();
                viewParams.height = imageViewSize;
                viewParams.width = imageViewSize;
                viewParams.setMargins(margin, margin, margin, margin);
                pagerDotView.setLayoutParams(viewParams);
            }

            mLinearDotsContainer.invalidate();
            setVisibility(View.VISIBLE);
        }
        else {
            setVisibility(View.GONE);
        }
        setCurrentDotSelectionPosition(-1);
    }

    public void setIndicatorDotAnimationType(IndicatorDotAnimationType animationType) {
        mIndicatorDotAnimationType = animationType;
    }

    public void setBackgroundColor(int color, float alpha) {
        setBackgroundColor(UiUtils.addOpacity(color, alpha));
    }

    public int getCurrentDotSelectionPosition() {
        return mCurrentDotSelectionPosition;
    }

    /**
     * The callback fires on every call, even when the position has not changed.
     */
    private void setCurrentDotSelectionPosition(int currentDotSelectionPosition) {
        mCurrentDotSelectionPosition = currentDotSelectionPosition;
        if (mOnPageChanged != null) {
            mOnPageChanged.onPageChanged(currentDotSelectionPosition);
        }
    }

    public void setOnPageChanged(OnPageChanged onPageChanged) {
        mOnPageChanged = onPageChanged;
    }

    /**
     * @return the number of pages, one dot per page
     */
    protected abstract int getTotalItems();

    /**
     * @return the position of the first visible page, or -1 if none
     */
    protected abstract int getFirstVisibleItemPosition();
}
