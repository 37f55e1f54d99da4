/*
 * A ScrollView that passes scroll changes to registered callbacks and can turn one header view
 * into a stretchable parallax header. After setHeaderToParallax, the header's resting height and
 * maximum height are measured once on a posted runnable. From then on, over-scroll at the top
 * grows or shrinks the header through an internal listener, and lifting the finger starts a
 * BackAnimation built with the resting height. Scroll callbacks get the previous and new vertical
 * offsets, and may get a second notification 300 ms later if the view sits at the top and no newer
 * scroll was recorded.
 */
package com.obvizo.v2.core.about.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ScrollView;

import com.obvizo.v2.core.common.utils.ui.BackAnimation;

import java.util.ArrayList;
import java.util.List;

public class AboutScrollView extends ScrollView  {

    public interface OnScrollChangedCallback {
        void onScroll(int scrollX,  int scrollY);
    }

    /**
     * Most recent vertical offset seen by onScrollChanged; the delayed check compares against it
     * to tell whether a newer scroll happened in the meantime.
     */
    protected int tmpY = 0;
    protected List<OnScrollChangedCallback> mOnScrollChangedCallbackList = new ArrayList<>();
    public void addOnScrollChangedCallback(OnScrollChangedCallback mOnScrollChangedCallback){
        mOnScrollChangedCallbackList.add(mOnScrollChangedCallback);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);

        // Everything below, including the header reset, runs only when at least one callback is
        // registered.
        if (!mOnScrollChangedCallbackList.isEmpty()) {
            // Callbacks receive oldY as the first argument and the new y as the second.
            for (OnScrollChangedCallback mOnScrollChangedCallback : mOnScrollChangedCallbackList) {
                if (mOnScrollChangedCallback != null)
                    mOnScrollChangedCallback.onScroll(oldY, y);
            }

            tmpY = y;

            // Reaching the top from a scrolled position puts the header back to its resting
            // height, undoing any stretch left over.
            if (getScrollY() == 0 && oldY > 0 && mHeader != null) {
                ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
                lp.height = mHeaderHeight;
                mHeader.setLayoutParams(lp);
            }

            if (y > 0) {
                // The Handler posts on this thread's looper; after 300 ms, if the view is at the
                // top and tmpY still equals this y, callbacks are told of the move from y to the
                // current offset.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getScrollY() == 0 && y > 0 && y == tmpY) {
                            for (OnScrollChangedCallback mOnScrollChangedCallback : mOnScrollChangedCallbackList) {
                                if (mOnScrollChangedCallback != null)
                                    mOnScrollChangedCallback.onScroll(y, getScrollY());
                            }
                        }
                    }
                }, 300);
            }

        }
    }

    public AboutScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public AboutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AboutScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Acts only once mHeader is set, and mHeader is still null while the constructors run, so only
     * the call from setHeaderToParallax posts the bounds measurement. Posting defers it to a later
     * pass of the UI thread instead of running it during setup.
     */
    private void init(Context context, AttributeSet attrs) {
        if (mHeader != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    setViewsBounds(mZoomRatio);
                }
            });
        }
    }
    /**
     * Ratio handed to setViewsBounds; above 1.0 it sets how far the header may stretch beyond its
     * resting height.
     */
    private double mZoomRatio = 1.5;
    private View mHeader;
    private ArrayList<OnOverScrollByListener> mOnOverScrollByList = new ArrayList<>();




    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean result = false;
        // Every listener is asked, because the call sits before || result and is never
        // short-circuited; if any returns true, the platform over-scroll is skipped and true is
        // returned.
        for (int i = 0; i < mOnOverScrollByList.size(); i++) {
            if (mOnOverScrollByList.get(i).overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent) || result) {
                result = true;
            }
        }
        return result || super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    private ArrayList<OnTouchEventListener> mOnTouchEventList = new ArrayList<>();
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Listeners only observe the event; their outcome does not change the returned value.
        for (int i = 0; i < mOnTouchEventList.size(); i++) {
            mOnTouchEventList.get(i).onTouchEvent(motionEvent);
        }

        return super.onTouchEvent(motionEvent);

    }
    /**
     * A null header is ignored; otherwise the header is registered with the internal over-scroll
     * and touch listeners.
     */
    public void setHeaderToParallax(View header) {
        if (header != null) {
            mHeader = header;
            init(null, null);
            addOnScrolledListener(onScroll);
            addOnTouchListener(onTouched);
        }
    }

    private void addOnScrolledListener(OnOverScrollByListener listener) {
        mOnOverScrollByList.add(listener);
    }

    private void addOnTouchListener(OnTouchEventListener listener) {
        mOnTouchEventList.add(listener);
    }

    /**
     * Both heights stay -1 until setViewsBounds runs; -1 marks a height not measured yet.
     */
    private int mHeaderMaxHeight = -1;
    private int mHeaderHeight = -1;

    /**
     * Measures only the first time: it records the current header height as the resting height and
     * derives a maximum, scaled by ratio when ratio exceeds 1.0 and unscaled otherwise. Example:
     * with ratio 1.5 and a header 200 px high with nonzero width, the maximum becomes 300.
     */
    public void setViewsBounds(double ratio) {
        if (mHeaderHeight == -1) {
            int height;
            mHeaderHeight = mHeader.getHeight();
            double widthRatio = (double) mHeader.getWidth() / (double) mHeader.getWidth();
            if (ratio > 1.0)
                height = (int) (mHeader.getHeight() / widthRatio * ratio);


            else
                height = (int) (mHeader.getHeight() / widthRatio * 1.0);

            mHeaderMaxHeight = height;
        }
    }

    public interface OnOverScrollByListener {
        boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
    }

    public interface OnTouchEventListener {
        void onTouchEvent(MotionEvent motionEvent);
    }


    /**
     * Stretches the header while the user drags past the top, but only during touch, at scroll
     * offset 0, and while the header is not above its maximum.
     */
    private OnOverScrollByListener onScroll = new OnOverScrollByListener() {
        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            if (mHeader.getHeight() <= mHeaderMaxHeight && isTouchEvent && getScrollY() == 0) {
                // Pulling down (negative deltaY) grows the header by half the drag, capped at the
                // maximum, and still lets the platform over-scroll. Example: height 200, max 300,
                // deltaY -40 gives 220; integer division means deltaY -1 adds nothing.
                if (deltaY < 0) {
                    if (mHeader.getHeight() - (deltaY / 2) >= mHeaderHeight) {
                        mHeader.getLayoutParams().height = (mHeader.getHeight() - (deltaY / 2)) < mHeaderMaxHeight ? mHeader.getHeight() - (deltaY / 2) : mHeaderMaxHeight;
                        mHeader.requestLayout();
                    }
                } else {
                    // Pushing up shrinks a stretched header by the full delta, never below the
                    // resting height, and returns true so the platform over-scroll is skipped.
                    // Example: height 260, rest 200, deltaY 30 gives 230; deltaY 100 gives 200.
                    if (mHeader.getHeight() > mHeaderHeight) {
                        mHeader.getLayoutParams().height = (mHeader.getHeight() - (deltaY)) > mHeaderHeight ? mHeader.getHeight() - deltaY : mHeaderHeight;
                        mHeader.requestLayout();

                        return true;
                    }
                }
            }

            return false;
        }
    };

    private OnTouchEventListener onTouched = new OnTouchEventListener() {
        @Override
        public void onTouchEvent(MotionEvent motionEvent) {
            // On finger lift, a header at or above its resting height gets a 300 ms BackAnimation
            // built with that resting height.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (mHeaderHeight - 1 < mHeader.getHeight()) {
                    Animation mBackAnimation = new BackAnimation(mHeader, mHeaderHeight, false);
                    mBackAnimation.setDuration(300);
                    mHeader.startAnimation(mBackAnimation);
                }
            }
        }
    };
}
