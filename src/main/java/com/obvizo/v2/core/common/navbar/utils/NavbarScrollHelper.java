/*
 * Links scrollable views to a CommonNavbar so that scrolling drives the navbar's appearance. Each
 * Builder setter registers one of this helper's listeners on its view at once, and build only
 * returns the same instance. The RecyclerView and ListView listeners keep a scroll offset for each
 * subsection inside the navbar and report the new offset against the stored one. The web,
 * scroll-view and about-view callbacks pass the view's own old and new values straight through.
 * mThreshold is read on every event, so a later setThreshold affects only the reports after it.
 */
package com.obvizo.v2.core.common.navbar.utils;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.views.ObservableNestedScrollView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;

public class NavbarScrollHelper {

    private CommonNavbar mNavbar;
    /**
     * Created only by listenToListviewScroll; the ListView listener reads it on every scroll
     * event.
     */
    private ListViewScrollTracker mListViewScrollTracker;
    /**
     * Passed unchanged to every notifyScrollChanged call and stays 0 unless setThreshold or
     * setAnimThreshold is called.
     */
    private int mThreshold = 0;

    /**
     * builder pattern to set up the navbar scroll when necessary
     */
    public static class Builder {
        /**
         * Every setter acts on this one instance, so listeners are already attached before build
         * is called.
         */
        NavbarScrollHelper helper;

        public Builder(CommonNavbar navbar) {
            helper = new NavbarScrollHelper(navbar);
        }

        public Builder setAnimThreshold(int navbarSnapThrehold) {
            helper.setThreshold(navbarSnapThrehold);
            return this;
        }

        public Builder setRecycler(RecyclerView view) {
            helper.listenToRecyclerScroll(view);
            return this;
        }

        public Builder setListview(ListView view) {
            helper.listenToListviewScroll(view);
            return this;
        }

        public Builder setWebview(ObservableWebView view) {
            helper.listenToObsevableWebviewScroll(view);
            return this;
        }

        public Builder setScrollView(ObservableScrollView view) {
            helper.listenToObsevableScrollViewScroll(view);
            return this;
        }

        public Builder setScrollView(ObservableNestedScrollView view) {
            helper.listenToObsevableNestedScrollViewScroll(view);
            return this;
        }

        public Builder setAboutScrollView(AboutScrollView view) {
            helper.listenToAboutScrollView(view);
            return this;
        }

        public NavbarScrollHelper build() {
            return helper;
        }
    }

    private NavbarScrollHelper(CommonNavbar navbar) {
        mNavbar = navbar;
    }

    public void setThreshold(int navbarSnapThrehold) {
        mThreshold = navbarSnapThrehold;
    }

    private void listenToRecyclerScroll(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(recyclerScrollListener);
    }

    private void listenToObsevableWebviewScroll(ObservableWebView observableWebview) {
        observableWebview.addOnScrollChangedCallback(webviewScrollChangeListener);
    }

    private void listenToObsevableScrollViewScroll(ObservableScrollView observableScrollview) {
        // The plain and nested scroll views share the same callback instance as the web view.
        observableScrollview.addOnScrollChangedCallback(webviewScrollChangeListener);
    }

    private void listenToObsevableNestedScrollViewScroll(ObservableNestedScrollView observableNestedScrollview) {
        observableNestedScrollview.addOnScrollChangedCallback(webviewScrollChangeListener);
    }

    private void listenToAboutScrollView(AboutScrollView aboutscrollView) {
        aboutscrollView.addOnScrollChangedCallback(aboutScrollViewScrollChangeListener);
    }

    private void listenToListviewScroll(ListView listview) {
        // The tracker must exist before the listener is installed, because onScroll dereferences
        // it.
        mListViewScrollTracker = new ListViewScrollTracker(listview);
        listview.setOnScrollListener(listviewScrollListener);
    }

    private void updateCurrentSubsectionScrolledY(int scrollY) {
        mNavbar.updateCurrentSubsectionScrolledY(scrollY);
    }

    private int getCurrentSubsectionScrollY() {
        return mNavbar.getCurrentSubsectionScrollY();
    }

    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {

        // Set when a drag starts and cleared only at idle, so a fling that settles after a drag
        // keeps reporting, while scrolls that start from idle without a drag are ignored.
        boolean mUserScrolled = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    mUserScrolled = false;
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    mUserScrolled = true;
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (mNavbar == null) {
                return;
            }
            if (mUserScrolled) {
                final int index;
                // A tag other than -1 picks which subsection's offset this list updates; a missing
                // tag or -1 falls back to the navbar's current subsection.
                if (recyclerView.getTag(R.id.recyclerTag) != null && (int) recyclerView.getTag(R.id.recyclerTag) != -1) {
                    index = (int) recyclerView.getTag(R.id.recyclerTag);
                } else {
                    index = mNavbar.getCurrentSubsectionIndex();
                }
                // Adds this step to the stored offset: a stored 120 with dy 30 gives 150.
                int scrollY = mNavbar.getCurrentSubsectionScrollYForPosition(index) + dy;
                if (recyclerView.computeVerticalScrollOffset() == 0 && scrollY != 0) {
                    //the recycler view is back at the top, so reset the accumulated scroll
                    scrollY = 0;
                }
                if (index == mNavbar.getCurrentSubsectionIndex()) {
                    mNavbar.notifyScrollChanged(scrollY, mNavbar.getCurrentSubsectionScrollYForPosition(index), mThreshold);
                }
                mNavbar.updateSubsectionScrolledY(index, scrollY);
            }
        }

    };

    private ListView.OnScrollListener listviewScrollListener = new ListView.OnScrollListener() {

        boolean mUserScrolled = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                mUserScrolled = true;
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mNavbar == null) {
                return;
            }

            // Runs on every scroll callback, not only on touch. For example, a stored 200 plus a
            // tracker increment of 15 gives 215.
            int currScrolledY = getCurrentSubsectionScrollY() + mListViewScrollTracker.calculateIncrementalOffset(firstVisibleItem, visibleItemCount);
            // Notifies while the old offset is still stored; updating first would make the new and
            // previous values equal.
            mNavbar.notifyScrollChanged(currScrolledY, getCurrentSubsectionScrollY(), mThreshold);
            updateCurrentSubsectionScrolledY(currScrolledY);
        }

    };

    private AboutScrollView.OnScrollChangedCallback aboutScrollViewScrollChangeListener = new AboutScrollView.OnScrollChangedCallback() {
        @Override
        public void onScroll(int oldValue, int newValue) {
            if (mNavbar == null) {
                return;
            }

            // The callback supplies (old, new), but notifyScrollChanged takes the new value first.
            mNavbar.notifyScrollChanged(newValue, oldValue, mThreshold);
        }
    };

    private ObservableWebView.OnScrollChangedCallback webviewScrollChangeListener = new ObservableWebView.OnScrollChangedCallback() {
        @Override
        public void onScroll(int oldValue, int newValue) {
            if (mNavbar == null) {
                return;
            }

            mNavbar.notifyScrollChanged(newValue, oldValue, mThreshold);
        }
    };

}
