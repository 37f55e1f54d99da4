/*
 * Adapts one secondary floating button's parameters into a cell for the GB recycler indicator
 * library. The library asks getViewCell for a new FloatingButtonSecondaryContainerView, then
 * refreshCell fills in the optional title and a small-size FloatingButtonView from the
 * FloatingButtonSecondaryUIParameters this indicator holds as its object data. That same
 * parameters object serves as both the cell's data and its UI parameters, and its button's unique
 * id becomes the parameters id.
 */
package com.obvizo.v2.core.common.views.floatingbutton.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;

public class FloatingSecondaryButtonIndicator extends GBRecyclerViewIndicator <FloatingButtonSecondaryContainerView, FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters, FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters> {

	/**
	 * Each indicator wraps one parameters object; FloatingSecondaryEditor creates one per
	 * secondary button added.
	 */
	public FloatingSecondaryButtonIndicator(FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters objectCell) {
		super(objectCell);
	}

	@Override
	public FloatingButtonSecondaryContainerView getViewCell(Context context, ViewGroup parent) {
		return new FloatingButtonSecondaryContainerView(context);
	}

	@Override
	public void initCell(final GBRecyclerViewHolder<FloatingButtonSecondaryContainerView> viewHolder, FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters uiParams) {

	}

	/**
	 * Both title branches set visibility, so the cell follows uiParams whatever the view showed
	 * before. The title background is set to null when isTitleWithBackground is false for the same
	 * reason.
	 */
	@Override
	public void refreshCell(GBRecyclerViewHolder<FloatingButtonSecondaryContainerView> viewHolder, GBBaseRecyclerAdapter recyclerAdapter, FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters uiParams, int firstVisibleGBIndicatorIndex, int lastVisibleGBIndicatorIndex) {
		//Check Title
		if (uiParams.isTitleEnabled) {
			viewHolder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
			viewHolder.getView().getViewTextTitle().setText(uiParams.mTitle);
			viewHolder.getView().getViewTextTitle().setTextColor(uiParams.mTitleColor);
			viewHolder.getView().getViewTextTitle().setBackground(uiParams.isTitleWithBackground ? viewHolder.getView().getContext().getResources().getDrawable(R.drawable.floating_title_background) : null);
		} else {
			viewHolder.getView().getViewTextTitle().setVisibility(View.GONE);
		}

		// Secondary buttons always use FLOATING_SMALL_SIZE, while the main button in
		// FloatingButtonContainerView uses the normal size.
		viewHolder.getView().getViewFloatingButton().initUI(FloatingButtonView.FloatingButtonType.FLOATING_SMALL_SIZE, uiParams.mFloatingButtonUIParams);
	}

	@Override
	public String getUIParamsId() {
		// The id is the button's int mUniqueId as text, e.g. 7 becomes "7", so two secondary
		// buttons built with the same uniqueId yield the same id.
		return String.valueOf(getObjectData().mFloatingButtonUIParams.mUniqueId);
	}

	@Override
	public FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters getUIParameters (String uuidUIParams) {
		// Ignores the requested id and always returns this indicator's own parameters.
		return getObjectData();
	}
}
