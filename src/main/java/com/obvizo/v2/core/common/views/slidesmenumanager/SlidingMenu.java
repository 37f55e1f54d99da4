package com.obvizo.v2.core.common.views.slidesmenumanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * A panel (the menu) hidden behind a screen's content, on its left or right side: showMenu, or a
 * swipe from that edge of the screen, slides the content aside to show it; a tap on the content or
 * a swipe back hides it.
 */
public class SlidingMenu extends FrameLayout {

    /** setMode: the menu is on the left, resp. right side. */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /** setTouchModeAbove: a swipe opens the menu from the screen's edge only, from anywhere, never. */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    /** attachToActivity: the whole window slides, resp. the content under the action bar. */
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    /** Width of the edge where a swipe opens the menu, in dp. */
    private static final int TOUCH_MARGIN_DP = 24;
    private static final long ANIMATION_DURATION = 250L;

    private final FrameLayout mBehindView;
    private final FrameLayout mAboveView;
    private final View mShadowView;
    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindWidth;
    private float mFadeDegree = 0f;
    private boolean mMenuShowing = false;
    private float mDownX;
    private boolean mDragging = false;
    private final int mTouchSlop;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBehindView = new FrameLayout(context);
        mAboveView = new FrameLayout(context);
        mShadowView = new View(context);
        addView(mBehindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAboveView.addView(mShadowView, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        mBehindView.setVisibility(View.INVISIBLE);
        setBackgroundColor(Color.BLACK);
        // The shadow lies beside the content, over the menu: it is drawn outside the content's bounds.
        setClipChildren(false);
    }

    public void setMode(int mode) {
        mMode = mode;
        updateGravity();
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        LayoutParams params = (LayoutParams) mShadowView.getLayoutParams();
        params.width = getResources().getDimensionPixelSize(resId);
        // Just outside the content's edge on the menu's side (the gravity picks the side).
        params.leftMargin = params.rightMargin = -params.width;
        mShadowView.setLayoutParams(params);
    }

    public void setShadowDrawable(int resId) {
        mShadowView.setBackground(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setBehindWidthRes(int resId) {
        mBehindWidth = getResources().getDimensionPixelSize(resId);
        updateGravity();
    }

    /**
     * How much the menu is darkened while the content covers it, 0 to 1.
     */
    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
    }

    /**
     * No black backdrop behind the menu and the content.
     */
    public void setTransparentBackground() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setMenu(View menu) {
        if (menu.getParent() instanceof ViewGroup) {
            ((ViewGroup) menu.getParent()).removeView(menu);
        }
        mBehindView.removeAllViews();
        mBehindView.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the activity's content (or whole window decor) into this layout.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup host;
        if (slideStyle == SLIDING_WINDOW) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            host = decor;
        } else {
            host = activity.findViewById(android.R.id.content);
        }
        while (host.getChildCount() > 0) {
            View child = host.getChildAt(0);
            host.removeViewAt(0);
            mAboveView.addView(child, mAboveView.getChildCount() - 1);
        }
        host.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showMenu() {
        slideTo(mMode == LEFT ? mBehindWidth : -mBehindWidth, true);
    }

    public void showContent() {
        slideTo(0, false);
    }

    private void slideTo(float translation, final boolean showing) {
        mMenuShowing = showing;
        if (showing) {
            mBehindView.setVisibility(View.VISIBLE);
        }
        mAboveView.animate().translationX(translation).setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!mMenuShowing) {
                            mBehindView.setVisibility(View.INVISIBLE);
                        }
                    }
                }).start();
        mBehindView.animate().alpha(showing ? 1f : 1f - mFadeDegree).setDuration(ANIMATION_DURATION).start();
    }

    private void updateGravity() {
        LayoutParams behindParams = (LayoutParams) mBehindView.getLayoutParams();
        behindParams.width = mBehindWidth > 0 ? mBehindWidth : LayoutParams.MATCH_PARENT;
        behindParams.gravity = (mMode == LEFT ? Gravity.START : Gravity.END) | Gravity.FILL_VERTICAL;
        mBehindView.setLayoutParams(behindParams);
        LayoutParams shadowParams = (LayoutParams) mShadowView.getLayoutParams();
        shadowParams.gravity = mMode == LEFT ? Gravity.START : Gravity.END;
        mShadowView.setLayoutParams(shadowParams);
    }

    private boolean isInOpeningZone(float x) {
        if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        float margin = TOUCH_MARGIN_DP * getResources().getDisplayMetrics().density;
        return mMode == LEFT ? x <= margin : x >= getWidth() - margin;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDragging = false;
                // An open menu: a tap on the content closes it.
                return mMenuShowing && isOnContent(event.getX());
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                boolean opening = !mMenuShowing && mTouchModeAbove != TOUCHMODE_NONE && isInOpeningZone(mDownX)
                        && (mMode == LEFT ? dx > mTouchSlop : dx < -mTouchSlop);
                boolean closing = mMenuShowing && (mMode == LEFT ? dx < -mTouchSlop : dx > mTouchSlop);
                mDragging = opening || closing;
                return mDragging;
            default:
                return false;
        }
    }

    private boolean isOnContent(float x) {
        float contentLeft = mAboveView.getTranslationX();
        return x >= contentLeft && x <= contentLeft + mAboveView.getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - mDownX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragging || onInterceptTouchEvent(event)) {
                    float start = mMenuShowing ? (mMode == LEFT ? mBehindWidth : -mBehindWidth) : 0;
                    float translation = mMode == LEFT ? Math.max(0, Math.min(mBehindWidth, start + dx))
                            : Math.min(0, Math.max(-mBehindWidth, start + dx));
                    mBehindView.setVisibility(View.VISIBLE);
                    mAboveView.setTranslationX(translation);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (Math.abs(mAboveView.getTranslationX()) > mBehindWidth / 2f) {
                        showMenu();
                    } else {
                        showContent();
                    }
                } else if (mMenuShowing) {
                    showContent();
                }
                return true;
            default:
                return true;
        }
    }
}
