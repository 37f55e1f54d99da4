/*
 * Binds one GBPhoto to a PhotoListGridCell. getViewCell creates the cell, and initCell applies the
 * UI parameters that getUIParameters builds for a key. refreshCell runs on each bind: it loads the
 * square image and turns off the borders.
 */
package com.obvizo.v2.core.photos.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.views.PhotoListGridCell;

/**
 * Square photo cell taking half of a row; shows only the square image.
 */
public class PhotoListSquareIndicator extends GBRecyclerViewIndicator<PhotoListGridCell, GBPhoto, PhotoListGridCell.PhotoListGridCellUIParameters> {

	public PhotoListSquareIndicator(GBPhoto obj) {
		super(obj);
	}

	@Override
	public PhotoListGridCell getViewCell(Context context, ViewGroup viewGroup) {
		return new PhotoListGridCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<PhotoListGridCell> viewHolder, PhotoListGridCell.PhotoListGridCellUIParameters uiParameters) {
		viewHolder.getView().initUI(uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<PhotoListGridCell> viewHolder, GBBaseRecyclerAdapter adapter, PhotoListGridCell.PhotoListGridCellUIParameters uiParameters, int position, int numberCells) {
		// The image is loaded only when the photo has an images set. The square image's URL goes
		// to DataManager together with the default bitmap from the UI parameters.
		if (getObjectData().getImages() != null)
			DataManager.instance().loadItemImage(getObjectData().getPhotoImageSquare().getUrl(), viewHolder.getView().getImageView(), uiParameters.mDefaultBitmap, false, true, false);

		// All four borders are turned off on every bind.
		viewHolder.getView().showBorders(false, false, false, false);
	}

	@Override
	public PhotoListGridCell.PhotoListGridCellUIParameters getUIParameters(String key) {
		// Each call builds a new parameters object, filled by generateParameters from the given
		// key.
		return new PhotoListGridCell.PhotoListGridCellUIParameters().generateParameters(key);
	}

	@Override
	public float getViewWidth() {
		// Half the row width, so two cells fit per row, matching the adapter's two columns.
		return 0.5f;
	}
}
