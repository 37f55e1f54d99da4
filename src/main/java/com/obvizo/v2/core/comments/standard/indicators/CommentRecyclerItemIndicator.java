/*
 * Wraps one GBComment as a recycler list item so the indicator-based adapter can build, style and
 * fill a CommentListCell for it. The adapter creates the view with getViewCell, styles it through
 * initCell with the section parameters from getUIParameters, then passes the stored comment to the
 * cell in refreshCell on each bind.
 */
package com.obvizo.v2.core.comments.standard.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.comments.standard.views.CommentListCell;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.models.content.GBComment;

public class CommentRecyclerItemIndicator extends GBRecyclerViewIndicator<View, Object, CommonListCellBaseUIParameters> {

    private GBComment gbComment;

    public CommentRecyclerItemIndicator(GBComment comment) {
        gbComment = comment;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new CommentListCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        // The instanceof test makes a null holder, or one holding a different view, a silent no-op
        // instead of a failed cast. The parameters must be the CommentsListCellUIParameters built
        // by getUIParameters, or the cast throws.
        if (holder != null && holder.itemView instanceof CommentListCell)
            ((CommentListCell) holder.itemView).initUI((CommentListCell.CommentsListCellUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter recyclerAdapter, CommonListCellBaseUIParameters cellParams, int position, int viewTypePos) {
        if (holder != null && holder.itemView instanceof CommentListCell)
            ((CommentListCell) holder.itemView).refresh(getObjectData(), (CommentListCell.CommentsListCellUIParameters) cellParams);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        // Builds a new parameter object on every call, reading all comment styling for the given
        // section from Settings.
        return new CommentListCell.CommentsListCellUIParameters().generateParameters(sectionId);
    }

    @Override
    public GBComment getObjectData() {
        return gbComment;
    }

}
