/*
 * Binds one photo to a full-width list cell. The recycler framework asks it for a new
 * PhotoListEdgeToEdgeCell and styles that cell once with UI parameters generated from a key. On
 * each refresh it fills the date and title text and loads the photo image. The GBPhoto given to
 * the constructor is the data every refresh reads through getObjectData().
 */
package com.obvizo.v2.core.photos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.views.PhotoListEdgeToEdgeCell;

public class PhotoListEdgeToEdgeIndicator extends GBRecyclerViewIndicator<PhotoListEdgeToEdgeCell, GBPhoto, PhotoListEdgeToEdgeCell.PhotoListEdgeToEdgeCellUIParameters>{

	public PhotoListEdgeToEdgeIndicator(GBPhoto obj) {
		super(obj);
	}

	@Override
	public PhotoListEdgeToEdgeCell getViewCell(Context context, ViewGroup viewGroup) {
		return new PhotoListEdgeToEdgeCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<PhotoListEdgeToEdgeCell> viewHolder, PhotoListEdgeToEdgeCell.PhotoListEdgeToEdgeCellUIParameters uiParameters) {
		viewHolder.getView().initUI(uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<PhotoListEdgeToEdgeCell> viewHolder, GBBaseRecyclerAdapter adapter, PhotoListEdgeToEdgeCell.PhotoListEdgeToEdgeCellUIParameters uiParameters, int position, int numberCells) {
		PhotoListEdgeToEdgeCell cell = viewHolder.getView();
		String agoDate = getObjectData().getAgoString();
		if(agoDate == null || agoDate.isEmpty()) {
			cell.getDateView().setText("");
			cell.getDateView().setVisibility(View.GONE);
		} else {
			cell.getDateView().setText(agoDate);
			cell.getDateView().setVisibility(View.VISIBLE);
		}

		String title = getObjectData().getTitle();
		if(title == null || title.isEmpty()) {
			cell.getTitleView().setText("");
			cell.getTitleView().setVisibility(View.GONE);
		} else {
			cell.getTitleView().setText(getObjectData().getTitle());
			cell.getTitleView().setVisibility(View.VISIBLE);
		}

		// A photo without an image object passes a null URL, so the loader still resets the
		// recycled cell to the default bitmap.
		String imageUrl = getObjectData().getPhotoImage() != null ? getObjectData().getPhotoImage().getUrl() : null;
		DataManager.instance().loadItemImage(imageUrl, cell.getImageView(), uiParameters.mDefaultBitmap, true, true, false);
		// Borders are switched off explicitly on each bind rather than left to whatever state the
		// cell was in before.
		cell.showBorders(false, false, false, false);
	}

	@Override
	public PhotoListEdgeToEdgeCell.PhotoListEdgeToEdgeCellUIParameters getUIParameters(String s) {
		return new PhotoListEdgeToEdgeCell.PhotoListEdgeToEdgeCellUIParameters().generateParameters(s);
	}
	
}
