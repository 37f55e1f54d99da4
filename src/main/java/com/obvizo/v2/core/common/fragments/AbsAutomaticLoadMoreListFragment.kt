/*
 * Adds automatic paging to a list fragment. On each scroll toward the end, a listener checks how
 * many items remain past the last visible position and, at the threshold, calls onLoadMore once. A
 * private flag blocks further triggers until itemsRetrieved or itemsNotRetrieved clears it.
 * itemsRetrieved uses the swipe layout's refresh or load-more state to choose between replacing
 * and appending, stores the next page and passes a copy of the list to the adapter. Subclasses can
 * switch the behaviour off or change the threshold.
 */
package com.obvizo.v2.core.common.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.content.IDataManager

/**
 *  This fragment is holding a recycler view.
 *  Inside this list, user can trigger loadMore request.
 */
abstract class AbsAutomaticLoadMoreListFragment : AbsBaseListFragment() {
    /**
     * Set when an automatic load starts and cleared in the result callbacks, so scrolling cannot
     * fire a second onLoadMore while a page is being fetched.
     */
    private var isLoadingMoreItems = false

    private val TAG = AbsAutomaticLoadMoreListFragment::class.java.simpleName

    /**
     * When false, triggerAutomaticLoadMore returns at once, although the scroll listener stays
     * attached.
     */
    private var isAutomaticLoadMoreEnabled = true

    protected fun setAutomaticLoadMoreEnabled(isAutomaticLoadMoreEnabled : Boolean) {
        this.isAutomaticLoadMoreEnabled = isAutomaticLoadMoreEnabled
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup

        // Registered after super.onCreateView, which must already have set mRecyclerView.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Only check for load more while scrolling towards the end of the list
                val scrollDirection = dy > 0
                if (scrollDirection) {
                    triggerAutomaticLoadMore()
                }
            }
        })
        return v
    }

    /**
     * A given lastVisibleItemPosition replaces the layout manager's lookup. Exact mode triggers
     * only when the remaining count equals the threshold. With 20 items and a threshold of 4,
     * position 16 gives 20 - 16 = 4 and triggers, while position 17 gives 3, which triggers only
     * in non-exact mode.
     */
    protected open fun triggerAutomaticLoadMore(lastVisibleItemPosition:Int? = null, isExactlyCloseToBottom : Boolean = true) {
        if (!isAutomaticLoadMoreEnabled) {
            return
        }
        // Class.cast returns null for a null layout manager and throws ClassCastException if it is
        // not a LinearLayoutManager.
        val layoutManager = LinearLayoutManager::class.java.cast(recyclerView.layoutManager)

        if (layoutManager != null) {
            val totalItemCount = layoutManager.itemCount
            val lastVisiblePosition = lastVisibleItemPosition ?: layoutManager.findLastVisibleItemPosition()

            // Nothing happens while a load is running or when mNextPage is null, meaning there is
            // no further page.
            if (!isLoadingMoreItems && mNextPage != null) {
                // An empty list never triggers a load.
                val triggerLoadMore = if (totalItemCount > 0) {
                    val remainItems = totalItemCount - lastVisiblePosition
                    if (isExactlyCloseToBottom) {
                        remainItems == remainItemsUntilLoadMore()
                    } else {
                        remainItems <= remainItemsUntilLoadMore()
                    }
                } else {
                    false
                }
                if (triggerLoadMore) {
                    GBLog.i(TAG, "Automatic load more triggered")

                    // Hide the loader
                    mSwipeLayout.setLoadMoreEnabled(false)

                    // To prevent from triggering the load more twice after item fetched
                    isLoadingMoreItems = true

                    // Load more
                    onLoadMore()
                }
            }
        }
    }

    /**
     * Threshold of remaining items used by triggerAutomaticLoadMore; subclasses override it to
     * load earlier or later.
     */
    open fun remainItemsUntilLoadMore(): Int {
        return 4
    }

    /**
     * The branches are checked in order, so refreshing wins over swipe load-more, which wins over
     * the automatic flag. The refresh and default branches clear the list, so new items replace
     * it, and the other branches append. If mSwipeLayout is null the block is skipped, items are
     * appended and isLoadingMoreItems stays set.
     */
    override fun itemsRetrieved(container: IDataManager.ItemsContainer) {
        hideProgressBar()

        mSwipeLayout?.let {swipeLayout ->
            when {
                swipeLayout.isRefreshing -> {
                    // Refresh case
                    swipeLayout.isRefreshing = false
                    getmItemsList().clear()
                }
                swipeLayout.isLoadingMore -> {
                    // Load More case
                    swipeLayout.isLoadingMore = false
                }
                isLoadingMoreItems -> {
                    isLoadingMoreItems = false
                }
                else -> {
                    // Default case when coming from server
                    getmItemsList().clear()
                }
            }
        }

        // Manage next page
        mNextPage = container.nextPage
        // Load more stays enabled only while a next page exists.
        mSwipeLayout?.setLoadMoreEnabled(mNextPage != null)
        // New items go after whatever the branches above left. The adapter then gets a new
        // ArrayList copy, so later edits to this list do not alter what it received.
        getmItemsList().addAll(container.items)

        // update adapter data
        onUpdateAdapterData(ArrayList<Any>(getmItemsList()))
    }

    /**
     * Leaves the items and mNextPage untouched and only resets loading states. In the automatic
     * case it re-enables the swipe layout's load more, which triggerAutomaticLoadMore had
     * disabled; with no loading state set, nothing changes.
     */
    override fun itemsNotRetrieved() {
        hideProgressBar()

        mSwipeLayout?.let {swipeLayout ->
            when {
                swipeLayout.isRefreshing -> {
                    swipeLayout.isRefreshing = false
                }
                swipeLayout.isLoadingMore -> {
                    swipeLayout.isLoadingMore = false
                }
                isLoadingMoreItems -> {
                    isLoadingMoreItems = false
                    // We notify SwipeLayout to display the loader
                    swipeLayout.setLoadMoreEnabled(true)
                }
            }
        }
    }
}
