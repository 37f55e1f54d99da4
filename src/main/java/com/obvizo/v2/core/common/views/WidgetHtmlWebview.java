/*
 * A web view that, with scroll handling enabled, decides during each gesture whether its parent
 * may intercept touches. It claims the gesture on touch-down, then a gesture detector fed every
 * event hands the drag back to the parent once the page cannot scroll further that way.
 * setScrollEnabled switches between this and plain web-view touch handling.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;

/**
 * Simple extension of PluginWebview that implements OnGestureListener in order
 * to modify several behaviors regarding the Scroll callback
 *
 */
public class WidgetHtmlWebview extends PluginWebView implements GestureDetector.OnGestureListener {

    /**
     * Created in every constructor and reporting to this view's own gesture callbacks, of which
     * only onScroll acts.
     */
    GestureDetectorCompat mDetector;
    private boolean isScrollEnabled = false;

    public WidgetHtmlWebview(Context context) {
        super(context);
        initDetector();
    }

    public WidgetHtmlWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetector();
    }

    public WidgetHtmlWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDetector();
    }

    /**
     * Set if the view should handle some of the scroll events.
     * @param isScrollEnabled : true to enabled, false to deactivate
     */
    public void setScrollEnabled(boolean isScrollEnabled) {
        this.isScrollEnabled = isScrollEnabled;
    }

    private void initDetector() {
        if(mDetector == null) {
            mDetector = new GestureDetectorCompat(getContext(),this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Do not intercept scroll
        if (!isScrollEnabled) {
            return super.onTouchEvent(event);
        }

        // Claim the gesture at its start so a scrolling parent does not take it before onScroll
        // can judge the direction.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        mDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public int getScrollMax() {
        // Content scroll range minus visible height, e.g. 3000 px of content in an 800 px view
        // gives 2200.
        return computeVerticalScrollRange() - getHeight();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A negative distanceY means the finger moves down and the content toward its top; at the
        // top, or at the bottom for a positive distanceY, the parent may take over the drag.
        // Returning false leaves the event unconsumed.
        if (distanceY < 0 && !canScrollVertically(-1)) {
            getParent().requestDisallowInterceptTouchEvent(false);
        } else if (distanceY > 0 && !canScrollVertically(1)) {
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
