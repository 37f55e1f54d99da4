/*
 * Wraps one cell view and remembers the indicator bound to it last, so a click can report the
 * current item's indicator.
 */
package com.obvizo.recyclerindicator;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one cell view; remembers the indicator last bound to it.
 */
public class GBRecyclerViewHolder<V extends View> extends RecyclerView.ViewHolder {

    /**
     * Null until the adapter binds the holder or getRecycleViewHolder builds it.
     */
    private GBRecyclerViewIndicator mCurrentRecyclerViewIndicator;

    public GBRecyclerViewHolder(V view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public V getView() {
        return (V) itemView;
    }

    public GBRecyclerViewIndicator getCurrentRecyclerViewIndicator() {
        return mCurrentRecyclerViewIndicator;
    }

    /**
     * Package-private: only this package's adapter and indicators rebind a holder.
     */
    void setCurrentRecyclerViewIndicator(GBRecyclerViewIndicator indicator) {
        mCurrentRecyclerViewIndicator = indicator;
    }
}
