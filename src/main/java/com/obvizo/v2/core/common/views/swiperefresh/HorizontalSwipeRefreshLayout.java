/*
 * Wraps a horizontally scrolling first child and adds two hidden progress indicators, one at the
 * start edge for refresh and one at the end edge for load-more. Touch interception claims a
 * rightward drag only once the child can no longer scroll back towards its start. The drag moves
 * the child by half the finger distance, and releasing past REFRESH_DISTANCE_DP turns refreshing
 * on and calls onRefresh. Load-more is checked on each RecyclerView scroll. Both states stay on
 * until the caller clears them with setRefreshing(false) or setLoadingMore(false).
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Refresh and load-more for a horizontal list (its first child): dragging the list to the right
 * while it shows its first item refreshes it; scrolling it to its last item asks for the next
 * page. A progress bar shows on the side being loaded.
 */
public class HorizontalSwipeRefreshLayout extends FrameLayout {

    private static final String TAG = HorizontalSwipeRefreshLayout.class.getSimpleName();
    /** Drag distance that starts a refresh, in dp. */
    private static final int REFRESH_DISTANCE_DP = 64;

    /**
     * onRefresh is not called again while refreshing, and onLoadMore is not called while a page or
     * a refresh is loading.
     */
    public interface Callbacks {
        void onRefresh();

        void onLoadMore();
    }

    private Callbacks mCallbacks;
    private View mTarget;
    private ProgressBar mRefreshProgressBar;
    private LoadMoreView mLoadMoreProgressBar;
    private boolean mRefreshing = false;
    private boolean mLoadingMore = false;
    private boolean mLoadMoreEnabled = true;
    /**
     * X of the ACTION_DOWN that started the current gesture; the drag distance is measured from
     * it.
     */
    private float mDownX;
    private boolean mDragging = false;
    /**
     * Rightward movement below this scaled slop is left to the child as a tap or a scroll.
     */
    private final int mTouchSlop;

    /**
     * RecyclerView also calls onScrolled with 0, 0 after a layout changes the visible range, so a
     * list short enough to show its end can ask for a page without being scrolled.
     */
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            checkLoadMore();
        }
    };

    public HorizontalSwipeRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public HorizontalSwipeRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only a RecyclerView child gets the scroll listener; any other first child can still be
        // dragged to refresh but never triggers load-more.
        if (getChildCount() > 0) {
            mTarget = getChildAt(0);
            if (mTarget instanceof RecyclerView) {
                ((RecyclerView) mTarget).addOnScrollListener(mScrollListener);
            }
        }
        // Added after the list, so both indicators draw above it.
        mRefreshProgressBar = addProgressBar(Gravity.START | Gravity.CENTER_VERTICAL);
        mLoadMoreProgressBar = new LoadMoreView(getContext());
        mLoadMoreProgressBar.setVisibility(View.GONE);
        addView(mLoadMoreProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private ProgressBar addProgressBar(int gravity) {
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return progressBar;
    }

    public void initUI(String sectionId, SettingsConstants.CategoryTemplate categoryTemplate, int pullToRefreshColor, int loadMoreColor) {
        // The indicators exist only after onFinishInflate; on a view built in code, this call sets
        // no colors.
        if (mRefreshProgressBar != null) {
            mRefreshProgressBar.setIndeterminateTintList(ColorStateList.valueOf(pullToRefreshColor));
            mLoadMoreProgressBar.setProgressColor(loadMoreColor);
        }
        GBLog.d(TAG, "initUI section " + sectionId + " categories " + categoryTemplate);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (mRefreshProgressBar != null) {
            mRefreshProgressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
        if (mLoadMoreProgressBar != null) {
            mLoadMoreProgressBar.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        // Disabling also clears an ongoing load-more state and hides the end indicator.
        if (!enabled) {
            setLoadingMore(false);
        }
    }

    private void checkLoadMore() {
        if (!mLoadMoreEnabled || mLoadingMore || mRefreshing || mCallbacks == null || mTarget == null) {
            return;
        }
        if (mTarget instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) mTarget).getAdapter();
            // An empty or adapterless list cannot scroll either way, so without this check it
            // would ask for a next page at once.
            if (adapter == null || adapter.getItemCount() == 0) {
                return;
            }
        }
        // False means the list cannot scroll further right, that is, its end is in view.
        if (!mTarget.canScrollHorizontally(1)) {
            setLoadingMore(true);
            mCallbacks.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No drag is taken while refreshing or while the list can still scroll back towards its
        // start; returning false leaves the events to the list.
        if (mTarget == null || mRefreshing || mTarget.canScrollHorizontally(-1)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a drag towards the right of the first item is taken.
                if (event.getX() - mDownX > mTouchSlop) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent instead of the list.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) {
            return super.onTouchEvent(event);
        }
        float distance = event.getX() - mDownX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger distance, never below zero: a 200px drag moves the list 100px,
                // and a finger back left of its start keeps the list at 0.
                mTarget.setTranslationX(Math.max(0, distance / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mTarget.animate().translationX(0).start();
                // REFRESH_DISTANCE_DP in pixels: at density 2 it is 128px, which the halved
                // distance reaches after a 256px drag.
                float refreshDistance = REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
                // Only a release counts; a cancelled gesture, or one with no callbacks set,
                // springs back without refreshing.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && distance / 2 >= refreshDistance && mCallbacks != null) {
                    setRefreshing(true);
                    mCallbacks.onRefresh();
                }
                return true;
            default:
                // Other actions, such as extra pointers, are consumed while a drag is on.
                return true;
        }
    }
}
