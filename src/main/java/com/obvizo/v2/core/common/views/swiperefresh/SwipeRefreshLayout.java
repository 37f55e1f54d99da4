package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Pull-to-refresh layout of the lists, with load-more: when its target (the list, its first child
 * unless setTarget gives another one) is scrolled to its end while load-more is enabled, it shows
 * a progress bar at the bottom and asks its callbacks for the next page.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    private static final String TAG = SwipeRefreshLayout.class.getSimpleName();

    public interface Callbacks {
        void onRefresh();

        void onLoadMore();
    }

    private Callbacks mCallbacks;
    private View mTarget;
    private LoadMoreView mLoadMoreProgressBar;
    private boolean mLoadMoreEnabled = true;
    private boolean mLoadingMore = false;

    private final RecyclerView.OnScrollListener mRecyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            checkLoadMore();
        }
    };

    private final View.OnScrollChangeListener mScrollChangeListener = new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            checkLoadMore();
        }
    };

    public SwipeRefreshLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public SwipeRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mCallbacks != null) {
                    mCallbacks.onRefresh();
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list declared in the layout is the target; the progress bar is added after it, so
        // that the pull-to-refresh keeps following the list.
        for (int i = 0; i < getChildCount() && mTarget == null; i++) {
            if (!(getChildAt(i) instanceof android.widget.ImageView)) {
                setTarget(getChildAt(i));
            }
        }
        mLoadMoreProgressBar = new LoadMoreView(getContext());
        mLoadMoreProgressBar.setVisibility(View.GONE);
        addView(mLoadMoreProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param sectionId         the section of the list
     * @param categoryTemplate  the categories bar shown above the list (NONE for none)
     * @param pullToRefreshColor the color of the refresh spinner
     * @param loadMoreColor     the color of the load-more progress bar
     */
    public void initUI(String sectionId, SettingsConstants.CategoryTemplate categoryTemplate, int pullToRefreshColor, int loadMoreColor) {
        initUI(sectionId, categoryTemplate, pullToRefreshColor, loadMoreColor, false);
    }

    /**
     * @param belowListPadding true to start the refresh spinner below the list's top padding (the
     *                         space left for a navbar or a categories bar drawn over the list)
     */
    public void initUI(String sectionId, SettingsConstants.CategoryTemplate categoryTemplate, int pullToRefreshColor, int loadMoreColor, boolean belowListPadding) {
        setColorSchemeColors(pullToRefreshColor);
        if (mLoadMoreProgressBar != null) {
            mLoadMoreProgressBar.setProgressColor(loadMoreColor);
        }
        boolean hasCategoriesBar = categoryTemplate != null && categoryTemplate != SettingsConstants.CategoryTemplate.NONE;
        if ((belowListPadding || hasCategoriesBar) && mTarget != null && mTarget.getPaddingTop() > 0) {
            int start = mTarget.getPaddingTop();
            setProgressViewOffset(false, start, start + getProgressViewEndOffset());
        }
        GBLog.d(TAG, "initUI section " + sectionId + " categories " + categoryTemplate);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * The view whose scrolling decides the pull-to-refresh and the load-more.
     */
    public void setTarget(View target) {
        if (mTarget instanceof RecyclerView) {
            ((RecyclerView) mTarget).removeOnScrollListener(mRecyclerScrollListener);
        } else if (mTarget != null) {
            mTarget.setOnScrollChangeListener(null);
        }
        mTarget = target;
        if (mTarget instanceof RecyclerView) {
            ((RecyclerView) mTarget).addOnScrollListener(mRecyclerScrollListener);
        } else if (mTarget != null) {
            mTarget.setOnScrollChangeListener(mScrollChangeListener);
        }
    }

    @Override
    public boolean canChildScrollUp() {
        if (mTarget != null && mTarget.getVisibility() == View.VISIBLE) {
            return mTarget.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (!enabled) {
            setLoadingMore(false);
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

    /**
     * Asks for the next page when the target holds items and cannot scroll further down, once: the caller ends
     * it with setLoadingMore(false).
     */
    private void checkLoadMore() {
        if (!mLoadMoreEnabled || mLoadingMore || isRefreshing() || mCallbacks == null || mTarget == null) {
            return;
        }
        if (mTarget instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) mTarget).getAdapter();
            if (adapter == null || adapter.getItemCount() == 0) {
                return;
            }
        }
        if (mTarget instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) mTarget).getAdapter();
            if (adapter == null || adapter.getCount() == 0) {
                return;
            }
        }
        if (!mTarget.canScrollVertically(1)) {
            setLoadingMore(true);
            mCallbacks.onLoadMore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mLoadMoreProgressBar != null) {
            measureChild(mLoadMoreProgressBar, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mLoadMoreProgressBar != null) {
            // Centered at the bottom of the list.
            int width = mLoadMoreProgressBar.getMeasuredWidth();
            int height = mLoadMoreProgressBar.getMeasuredHeight();
            int childLeft = (getMeasuredWidth() - width) / 2;
            int childBottom = getMeasuredHeight() - getPaddingBottom();
            mLoadMoreProgressBar.layout(childLeft, childBottom - height, childLeft + width, childBottom);
        }
    }
}
