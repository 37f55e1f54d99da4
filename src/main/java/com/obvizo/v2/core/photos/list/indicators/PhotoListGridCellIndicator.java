/*
 * Binds one photo to a square cell in a four-column grid. On refresh it loads the square image
 * when the photo has images. It then works out whether the cell sits in the first or last row and
 * passes those facts to the cell, which shapes its background from them. getViewWidth gives each
 * cell a quarter of the row, matching the column count written into refreshCell.
 */
package com.obvizo.v2.core.photos.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.views.PhotoListGridCell;

public class PhotoListGridCellIndicator extends GBRecyclerViewIndicator<PhotoListGridCell, GBPhoto, PhotoListGridCell.PhotoListGridCellUIParameters>{

	public PhotoListGridCellIndicator(GBPhoto obj) {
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
		if (getObjectData().getImages() != null)
			DataManager.instance().loadItemImage(getObjectData().getPhotoImageSquare().getUrl(), viewHolder.getView().getImageView(), uiParameters.mDefaultBitmap, false, true, false);

		viewHolder.getView().showBorders(false, false, false, false);

		// Grid has 4 columns
		boolean isFirstLine = Utils.calculateRawPositionOfItem(position, 4) == 0;
		boolean isLastLine = isItemPositionInLastRaw(position, adapter.getGBItemsCount(), 4);
		// The second flag is true for position 0 in the first row or for the cell at itemsCount -
		// 4 in the last row. The fourth flag is true for position 3 in the first row or for
		// itemsCount - 1 in the last row. For example, with 8 items and a last-row cell, position
		// 4 matches 8 - 4 and position 7 matches 8 - 1.
		viewHolder.getView().applyCellBackgroundShape(uiParameters,
				(isFirstLine && position == 0) || (isLastLine && position == adapter.getGBItemsCount() - 4),
				isFirstLine,
				(isFirstLine && position == 3) || (isLastLine && position == adapter.getGBItemsCount() - 1),
				isLastLine);
	}
	
	@Override
	public PhotoListGridCell.PhotoListGridCellUIParameters getUIParameters(String key) {
		return new PhotoListGridCell.PhotoListGridCellUIParameters().generateParameters(key);
	}

	@Override
	public float getViewWidth() {
		// A quarter of the row per cell, so four cells fill a line as refreshCell assumes.
		return 0.25f;
	}

	/**
	 * True when the item's zero-based row plus one equals the total row count from Utils. The
	 * result is only consistent if both helpers get the same column count.
	 */
	public boolean isItemPositionInLastRaw(int position, int itemsCount, int nbColumns) {
		int maxRawPosition = Utils.calculateTotalNumberRaws(itemsCount, nbColumns);
		return maxRawPosition == (Utils.calculateRawPositionOfItem(position, nbColumns) + 1);
	}
}
