package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One entry of a GBBaseRecyclerAdapter: it holds the data object, builds its cell view
 * (getViewCell), sets the view up once with the shared UI parameters (initCell) and fills it with
 * the data each time it is bound (refreshCell).
 *
 * @param <V> the cell view
 * @param <T> the data object
 * @param <U> the UI parameters shared by all cells with the same getUIParamsId()
 */
public abstract class GBRecyclerViewIndicator<V extends View, T, U extends BaseUIParameters> {

    /** View type of an indicator the adapter has not placed yet. */
    public static final int NO_VIEW_TYPE = 0;

    private T objectData;
    private int mViewType = NO_VIEW_TYPE;
    private float mViewWidth = 1f;
    private int mRankPositionList;
    private int mRankChildListPosition;
    private String mGroupId;

    public GBRecyclerViewIndicator() {
    }

    public GBRecyclerViewIndicator(T objectData) {
        this.objectData = objectData;
    }

    public T getObjectData() {
        return objectData;
    }

    /**
     * Builds the cell view; parent is the RecyclerView, or null for a view built outside a list.
     */
    public abstract V getViewCell(Context context, ViewGroup parent);

    /**
     * Called once per created view, with the UI parameters of this indicator's kind.
     */
    public abstract void initCell(GBRecyclerViewHolder<V> holder, U uiParams);

    /**
     * Called at each bind: position is the adapter position, column the index of the cell in its
     * grid row (0 for the first column, always 0 in a linear list).
     */
    public abstract void refreshCell(GBRecyclerViewHolder<V> holder, GBBaseRecyclerAdapter adapter, U uiParams, int position, int column);

    /**
     * Builds the UI parameters; the adapter passes its section id and keeps the result per
     * getUIParamsId().
     */
    public abstract U getUIParameters(String sectionId);

    /**
     * Called right after refreshCell with the same arguments.
     */
    public void onPostRefreshCell(GBRecyclerViewHolder<V> holder, GBBaseRecyclerAdapter adapter, U uiParams, int position, int column) {
    }

    /**
     * Key of the UI parameters (and of the view type) in the adapter: indicators with the same key
     * share their parameters and their recycled views.
     */
    public String getUIParamsId() {
        return getClass().getName();
    }

    /**
     * false gives this indicator a view type of its own, so that its view is never bound to
     * another indicator.
     */
    public boolean isViewAllowedReuse() {
        return true;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    /**
     * Share of the row the cell takes: 1 for the whole row, 0.5 for half of it in a 2 columns grid.
     * In a horizontal list it is the share of the list's width.
     */
    public float getViewWidth() {
        return mViewWidth;
    }

    public void setViewWidth(float viewWidth) {
        this.mViewWidth = viewWidth;
    }

    public void setRankPositionList(int rankPositionList) {
        this.mRankPositionList = rankPositionList;
    }

    public void setRankChildListPosition(int rankChildListPosition) {
        this.mRankChildListPosition = rankChildListPosition;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public GBRecyclerViewHolder<V> getRecycleViewHolder(V view) {
        GBRecyclerViewHolder<V> holder = new GBRecyclerViewHolder<>(view);
        holder.setCurrentRecyclerViewIndicator(this);
        return holder;
    }
}
