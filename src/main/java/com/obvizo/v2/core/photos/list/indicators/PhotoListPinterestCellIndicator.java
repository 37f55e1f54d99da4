/*
 * Binds one photo to a cell of the multi-column photo list. It loads the photo's Pinterest-sized
 * image into the cell and turns the cell's borders off. Each cell's width is a fraction of the
 * row, set by the adapter's column-count constant, so a change to that constant resizes these
 * cells.
 */
package com.obvizo.v2.core.photos.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.adapters.PhotoListPinterestRecyclerAdapter;
import com.obvizo.v2.core.photos.list.views.PhotoListPinterestCell;

public class PhotoListPinterestCellIndicator extends GBRecyclerViewIndicator<PhotoListPinterestCell, GBPhoto, PhotoListPinterestCell.PhotoListPinterestCellUIParameters>{

	public PhotoListPinterestCellIndicator(GBPhoto obj) {
		super(obj);
	}
	
	@Override
	public PhotoListPinterestCell getViewCell(Context context, ViewGroup viewGroup) {
		return new PhotoListPinterestCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<PhotoListPinterestCell> viewHolder, PhotoListPinterestCell.PhotoListPinterestCellUIParameters uiParameters) {
		viewHolder.getView().initUI(uiParameters);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder<PhotoListPinterestCell> viewHolder, GBBaseRecyclerAdapter adapter, PhotoListPinterestCell.PhotoListPinterestCellUIParameters uiParameters, int position, int numberCells) {
		// Uses the eight-argument loadItemImage overload, passing false and null for the two
		// trailing arguments that the other indicators leave out.
		DataManager.instance().loadItemImage(getObjectData().getPhotoImagePinterest().getUrl(), viewHolder.getView().getImg(), uiParameters.mDefaultBitmap, false, true ,false, false, null);
		// Borders are cleared on every bind so a recycled cell does not keep any earlier border
		// state.
		viewHolder.getView().showBorders(false, false, false, false);
	}
	
	@Override
	public PhotoListPinterestCell.PhotoListPinterestCellUIParameters getUIParameters(String key) {
		return new PhotoListPinterestCell.PhotoListPinterestCellUIParameters().generateParameters(key);
	}

	@Override
	public float getViewWidth() {
		// Each cell gets an equal share of the row; with two columns the value would be 0.5. The
		// 1f operand forces float division, so the fraction does not truncate to zero.
		return 1f / PhotoListPinterestRecyclerAdapter.PHOTO_PINTEREST_COLUMNS_NUMBER;
	}
}
