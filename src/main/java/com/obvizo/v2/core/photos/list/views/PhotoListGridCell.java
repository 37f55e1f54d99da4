/*
 * A square photo tile for a grid list. initUI binds the SquareImageView, runs the base cell setup,
 * applies the section's image shape and pads the tile evenly by the grid spacing.
 * applyCellBackgroundShape lets the parent apply its shape and then replaces it with a flat color.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class PhotoListGridCell extends CommonCell2
{
	/**
	 * This public field is assigned only in initUI and is null before that.
	 */
	public SquareImageView mImage;
	
    public static class PhotoListGridCellUIParameters extends CommonListCellBaseUIParameters
    {
        @Override
        public PhotoListGridCellUIParameters generateParameters(String sectionId)
        {
            super.generateParameters(sectionId);
            return this;
        }
    }
    
	public PhotoListGridCell(Context context,  AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.photo_grid_cell, mContent, true);
	}

	public PhotoListGridCell(Context context,  AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.photo_grid_cell, mContent, true);
	}

	public PhotoListGridCell(Context context)
	{
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.photo_grid_cell, mContent, true);
	}

	public void initUI(PhotoListGridCellUIParameters uiParams)
    {
    	// The image view is bound before the base initUI runs, so it is already set when that
    	// setup executes.
    	mImage = (SquareImageView) findViewById(R.id.photo_icon);

    	super.initUI(uiParams);
        
        mImage.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId));
        int paddingPhotoGrid = getResources().getDimensionPixelSize(R.dimen.photo_grid_spacing);
        // The same padding on all four sides means two adjacent tiles sit twice photo_grid_spacing
        // apart.
        setPadding(paddingPhotoGrid, paddingPhotoGrid, paddingPhotoGrid, paddingPhotoGrid);
    }
    
	public ImageView getImageView()
	{
		return mImage;
	}

	@Override
    public void applyCellBackgroundShape(CommonListCellBaseUIParameters uiParams, boolean prev, boolean next, boolean spaceUp,
            boolean spaceContainer)
    {
        super.applyCellBackgroundShape(uiParams, prev, next, spaceUp, spaceContainer);
        // setBackgroundColor replaces whatever background the parent applied, so the tile ends up
        // as a plain rectangle of mCellBackgroundColor.
        setBackgroundColor(uiParams.mCellBackgroundColor);
    }
	
}
