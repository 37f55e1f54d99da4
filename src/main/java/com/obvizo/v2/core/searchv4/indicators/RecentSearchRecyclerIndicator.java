/*
 * Wraps one search string as a recycler item whose cell is a RecentSearchCellView. The item
 * creates the cell bare, styles it from the UI parameters, and writes the string into its text
 * view on refresh. Parameters given at construction are shared by every call that asks for them;
 * without them, new parameters are built from the section id.
 */
package com.obvizo.v2.core.searchv4.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.searchv4.views.RecentSearchCellView;

/**
 * One recent search (its text) in the recent searches panel. The cells take the UI parameters
 * given by the panel.
 */
public class RecentSearchRecyclerIndicator extends GBRecyclerViewIndicator<RecentSearchCellView, String, RecentSearchCellView.SearchCellUIParams> {

    private final RecentSearchCellView.SearchCellUIParams mUIParams;

    public RecentSearchRecyclerIndicator(String search, RecentSearchCellView.SearchCellUIParams uiParams) {
        super(search);
        mUIParams = uiParams;
    }

    @Override
    public RecentSearchCellView getViewCell(Context context, ViewGroup parent) {
        return new RecentSearchCellView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<RecentSearchCellView> holder, RecentSearchCellView.SearchCellUIParams uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<RecentSearchCellView> holder, GBBaseRecyclerAdapter adapter, RecentSearchCellView.SearchCellUIParams uiParams, int position, int column) {
        // The text is the search string that the constructor handed to the base class; position,
        // column and the adapter are not used.
        holder.getView().getSearchTextview().setText(getObjectData());
    }

    @Override
    public RecentSearchCellView.SearchCellUIParams getUIParameters(String sectionId) {
        // With null mUIParams, each call builds a new SearchCellUIParams for sectionId. Otherwise
        // the same instance comes back every time, whatever sectionId is.
        return mUIParams != null ? mUIParams : new RecentSearchCellView.SearchCellUIParams(sectionId);
    }
}
