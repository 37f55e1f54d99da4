/*
 * Scroll view that passes each vertical scroll change to registered callbacks, using the callback
 * interface declared in ObservableWebView. It can also stop children from requesting focus through
 * it, which keeps focus changes from making the view scroll to a child.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class ObservableScrollView extends ScrollView {
    /**
     * Allows duplicates and has no removal; null entries are skipped when dispatching.
     */
    protected List<ObservableWebView.OnScrollChangedCallback> mOnScrollChangedCallbackList = new ArrayList<>();
    private boolean disallowChildFocus = false;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (!mOnScrollChangedCallbackList.isEmpty()) {

            // Negative offsets are clamped to 0 before dispatch while oldt is passed unchanged: t
            // = -12 reports y = 0 with the raw old value.
            final int y = t < 0 ? 0 : t;

            for (ObservableWebView.OnScrollChangedCallback onScrollChangedCallback : mOnScrollChangedCallbackList) {
                if (onScrollChangedCallback != null) {
                    onScrollChangedCallback.onScroll(oldt, y);
                }
            }
        }
    }

    /**
     * One-way; once set, focus requests from children are ignored for the life of the view.
     */
    public void setDisallowChildFocus() {
        disallowChildFocus = true;
    }

    public void addOnScrollChangedCallback(ObservableWebView.OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallbackList.add(onScrollChangedCallback);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // When disallowed, the base method is not called, so the view does not scroll to show the
        // focused child.
        if (!disallowChildFocus) {
            super.requestChildFocus(child, focused);
        }
    }
}
