/*
 * Feeds a recycler list of comments, one full-width row each, in the order received. addListData
 * wraps each comment in a CommentRecyclerItemIndicator and hands the batch, with the clear flag,
 * to the base adapter, which draws the rows from those indicators.
 */
package com.obvizo.v2.core.comments.standard.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.comments.standard.indicators.CommentRecyclerItemIndicator;
import com.obvizo.v2.core.data.models.content.GBComment;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of an item, one per row, in the order given.
 */
public class CommentListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<GBComment> {

    public CommentListClassicRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<GBComment> comments, boolean clear) {
        // The indicators are collected first so that the whole batch is handed over in one call.
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBComment comment : comments) {
            indicators.add(new CommentRecyclerItemIndicator(comment));
        }
        addGBListIndicators(indicators, clear);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}
