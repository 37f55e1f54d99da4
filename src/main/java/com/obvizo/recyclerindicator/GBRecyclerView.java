package com.obvizo.recyclerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * RecyclerView of GBBaseRecyclerAdapter: setGBAdapter sets the adapter with the layout manager it
 * builds (linear or grid, its columns and orientation); a horizontal list can snap like a pager.
 */
public class GBRecyclerView extends RecyclerView {

    public enum SwipeHorizontalEffect {
        /** free scrolling */
        NONE,
        /** one page per swipe, the page snapped in the middle */
        PAGER_EFFECT,
        /** free fling that stops with an item snapped in the middle */
        CAROUSEL_PAGER_EFFECT
    }

    /** Delay between two children in showRecyclerChildsWithAnim, in ms. */
    private static final int CHILD_ANIMATION_STEP = 50;

    private SwipeHorizontalEffect mSwipeHorizontalEffect = SwipeHorizontalEffect.NONE;
    private SnapHelper mSnapHelper;

    public GBRecyclerView(Context context) {
        super(context);
    }

    public GBRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GBRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the adapter with the layout manager it asks for.
     */
    public void setGBAdapter(GBBaseRecyclerAdapter adapter) {
        setLayoutManager(adapter.getLayoutManager(true));
        setAdapter(adapter);
    }

    public SwipeHorizontalEffect getSwipeHorizontalEffect() {
        return mSwipeHorizontalEffect;
    }

    public void setSwipeHorizontalEffect(SwipeHorizontalEffect swipeHorizontalEffect) {
        mSwipeHorizontalEffect = swipeHorizontalEffect != null ? swipeHorizontalEffect : SwipeHorizontalEffect.NONE;
        if (mSnapHelper != null) {
            mSnapHelper.attachToRecyclerView(null);
            mSnapHelper = null;
        }
        switch (mSwipeHorizontalEffect) {
            case PAGER_EFFECT:
                mSnapHelper = new PagerSnapHelper();
                break;
            case CAROUSEL_PAGER_EFFECT:
                mSnapHelper = new LinearSnapHelper();
                break;
            default:
                break;
        }
        if (mSnapHelper != null) {
            mSnapHelper.attachToRecyclerView(this);
        }
    }

    /**
     * Plays the animation on each shown child, one after the other (from the last one when
     * fromLast is true).
     */
    public void showRecyclerChildsWithAnim(int animationRes, boolean fromLast) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(fromLast ? count - 1 - i : i);
            Animation animation = AnimationUtils.loadAnimation(getContext(), animationRes);
            animation.setStartOffset((long) i * CHILD_ANIMATION_STEP);
            child.startAnimation(animation);
        }
    }

    /**
     * Plays the animation on all shown children at once.
     */
    public void hideRecyclerChildsWithAnim(int animationRes) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).startAnimation(AnimationUtils.loadAnimation(getContext(), animationRes));
        }
    }
}
