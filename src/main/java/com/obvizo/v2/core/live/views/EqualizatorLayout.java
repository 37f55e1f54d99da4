/*
 * Builds five coloured bars in a horizontal row aligned to the bottom. start gives each bar an
 * endless animator that moves its height between 10% and 100% of the layout height and back. stop
 * cancels the animators and sets every bar back to the resting height. Heights are recomputed from
 * the layout height, so onSizeChanged resets idle bars. Detaching from the window stops the
 * animation.
 */
package com.obvizo.v2.core.live.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bars of an equalizer, shown while a sound or a live stream plays: start() makes them go up
 * and down, stop() lays them down.
 */
public class EqualizatorLayout extends LinearLayout {

    private static final int BARS_COUNT = 5;
    /** Duration of one up and down of a bar; each bar has its own so that they do not move together. */
    private static final long[] BAR_DURATIONS = {430, 370, 510, 290, 460};
    /** Height of a bar at rest, as a share of the layout height. */
    private static final float MIN_LEVEL = 0.1f;

    private final List<View> mBars = new ArrayList<>();
    private final List<ValueAnimator> mAnimators = new ArrayList<>();
    private int mColor = Color.WHITE;

    public EqualizatorLayout(Context context) {
        super(context);
        init();
    }

    public EqualizatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EqualizatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Each bar gets the margin on both sides, so neighbouring bars are two margins apart.
        int margin = getResources().getDimensionPixelSize(R.dimen.equalizator_bar_margin);
        int width = getResources().getDimensionPixelSize(R.dimen.equalizator_bar_width);
        for (int i = 0; i < BARS_COUNT; i++) {
            View bar = new View(getContext());
            // Height 0 until the first layout, when onSizeChanged sets the resting height.
            LayoutParams params = new LayoutParams(width, 0);
            params.setMargins(margin, 0, margin, 0);
            bar.setLayoutParams(params);
            // mColor is already white here, because field initializers run before the constructor
            // body calls init.
            bar.setBackgroundColor(mColor);
            mBars.add(bar);
            addView(bar);
        }
    }

    /**
     * Stored as well as applied, so later code sees the current colour.
     */
    public void setColorEqualizator(int color) {
        mColor = color;
        for (View bar : mBars) {
            bar.setBackgroundColor(color);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only idle bars are reset; running animators already read the new height on their next
        // frame.
        if (mAnimators.isEmpty()) {
            setLevels(MIN_LEVEL);
        }
    }

    public void start() {
        // A second call while running would otherwise stack a new set of animators on the bars.
        if (!mAnimators.isEmpty()) {
            return;
        }
        for (int i = 0; i < mBars.size(); i++) {
            final View bar = mBars.get(i);
            // REVERSE with INFINITE repeat moves the bar up then down, so bar 0 rises for 430 ms
            // and falls for 430 ms.
            ValueAnimator animator = ValueAnimator.ofFloat(MIN_LEVEL, 1f);
            // The modulo keeps the index inside the array even if there are more bars than
            // durations.
            animator.setDuration(BAR_DURATIONS[i % BAR_DURATIONS.length]);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setLevel(bar, (float) animation.getAnimatedValue());
                }
            });
            animator.start();
            mAnimators.add(animator);
        }
    }

    public void stop() {
        for (ValueAnimator animator : mAnimators) {
            animator.cancel();
        }
        // Cleared so that start can run again and onSizeChanged treats the bars as idle.
        mAnimators.clear();
        setLevels(MIN_LEVEL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this the endless animators would keep running after the view leaves the screen.
        stop();
    }

    private void setLevels(float level) {
        for (View bar : mBars) {
            setLevel(bar, level);
        }
    }

    private void setLevel(View bar, float level) {
        LayoutParams params = (LayoutParams) bar.getLayoutParams();
        // At least 1 pixel, so a layout 40 pixels high gives a 4-pixel resting bar, and a 0 height
        // before layout gives 1.
        params.height = Math.max(1, (int) (getHeight() * level));
        bar.setLayoutParams(params);
    }
}
