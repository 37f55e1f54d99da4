/*
 * Drives the indicator dots from a horizontally scrolling RecyclerView. setRecyclerView attaches a
 * scroll listener and an adapter observer, then recolors and rebuilds the dots; removeRecyclerView
 * detaches both. On each scroll, the horizontal offset is divided by the visible extent to get a
 * fractional page. That value is split into a pair of neighbouring dots and the progress between
 * them. An adapter onChanged rebuilds the dots from the item count.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.common.utils.GBLog;

public class RecyclerPagerIndicatorDots extends PagerBaseIndicatorDots
{

    private RecyclerView mRecyclerView;
    private static final String TAG = RecyclerPagerIndicatorDots.class.getSimpleName();
    private RecyclerView.AdapterDataObserver mAdapterDataObserver;
    private RecyclerView.OnScrollListener mOnScrollListener;

    /**
     * Runs from the superclass constructor, before this class's own field initializers. The fields
     * set here have no initializers; adding any would overwrite these listeners. At this point
     * mRecyclerView is still null, so the base setup sees zero items and hides the view.
     */
    @Override
    protected void initUI(Context context)
    {
        super.initUI(context);
        mAdapterDataObserver = new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                super.onChanged();
                // Only onChanged is overridden, so inserts or removals reported through the
                // narrower range notifications do not rebuild the dots.
                updateUIDotsContainer();
            }
        };

        mOnScrollListener = new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Offset divided by extent counts pages scrolled when each page is as wide as the
                // view. For offset 1500 and extent 1000 the result is 1.5: dot 1 gets 0.5 and dot
                // 2 gets 0.5. Because the progress is at least 0.5, dot 2 becomes current. On the
                // last page the right index is past the end, and the base class ignores it.
                float target = ((float) recyclerView.computeHorizontalScrollOffset()) / recyclerView.computeHorizontalScrollExtent();
                int left = (int) target;
                selectOnDotPageSelected(left, left + 1, target - left);
            }
        };

    }

    public RecyclerPagerIndicatorDots(Context context)
    {
        super(context);
    }

    public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getTotalItems()
    {
        // Zero items makes the base class hide the dots.
        int result = 0;
        if ((mRecyclerView != null) && (mRecyclerView.getAdapter() != null))
        {
            result = mRecyclerView.getAdapter().getItemCount();
        }
        else
        {
            GBLog.e(TAG, "Trying to get the total items but the RecyclerView is null!");
        }
        return result;
    }

    @Override
    protected int getFirstVisibleItemPosition()
    {
        int result = -1;
        // Any layout manager other than LinearLayoutManager yields -1, which the base class treats
        // as clearing all dots.
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)
        {
            result = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            // When no item is completely visible and a dot is already selected, that dot is kept.
            // Otherwise, including when a completely visible item was found, the result becomes
            // the first partly visible position.
            if (result == -1 && mCurrentDotSelectionPosition > -1)
            {
                result = mCurrentDotSelectionPosition;
            }
            else
            {
                result = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            }
        }
        return result;
    }

    /**
     * Detaches the listeners from the current RecyclerView and forgets it
     */
    public void removeRecyclerView()
    {
        if (mRecyclerView != null)
        {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
            // Unregistering can throw, for example when the adapter is gone or the observer is not
            // registered on it. Such failures are ignored, so the reference is still cleared.
            try
            {
                mRecyclerView.getAdapter().unregisterAdapterDataObserver(mAdapterDataObserver);
            }
            catch (Exception exception)
            {
            }
            mRecyclerView = null;
        }

    }

    /**
     * Binds the dots to a RecyclerView and colors them
     *
     * @param recyclerView RecyclerView to follow, ignored if it has no adapter
     * @param pagerDotsColor Color applied to the dots
     */
    public void setRecyclerView(RecyclerView recyclerView, int pagerDotsColor)
    {
        // The scroll listener and the adapter observer are detached from the previous view.
        if (mRecyclerView != null)
        {
            removeRecyclerView();
        }

        // A view without an adapter is not bound, which leaves the indicator with zero items and
        // hidden.
        if (recyclerView != null && recyclerView.getAdapter() != null)
        {
            mRecyclerView = recyclerView;
            mRecyclerView.addOnScrollListener(mOnScrollListener);
            mRecyclerView.getAdapter().registerAdapterDataObserver(mAdapterDataObserver);
        }
        else
        {
            mRecyclerView = null;
        }

        // Runs in every case and rebuilds the dots from the new view's item count.
        setupDotsColors(pagerDotsColor);
    }
}
