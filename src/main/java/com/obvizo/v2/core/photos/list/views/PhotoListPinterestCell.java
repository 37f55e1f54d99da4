package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

/**
 * Photo cell of the Pinterest list: the image keeps its own proportions (adjustViewBounds), so the
 * cells of a column have different heights.
 */
public class PhotoListPinterestCell extends CommonCell2
{
	private ImageView mImage;

    public static class PhotoListPinterestCellUIParameters extends CommonListCellBaseUIParameters
    {
        @Override
        public PhotoListPinterestCellUIParameters generateParameters(String sectionId)
        {
            super.generateParameters(sectionId);
            return this;
        }
    }

	public PhotoListPinterestCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.photo_pinterest_cell, mContent, true);
	}

	public PhotoListPinterestCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.photo_pinterest_cell, mContent, true);
	}

	public PhotoListPinterestCell(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.photo_pinterest_cell, mContent, true);
	}

	public void initUI(PhotoListPinterestCellUIParameters uiParams)
    {
		mImage = (ImageView) findViewById(R.id.photo_pinterest_image);

		super.initUI(uiParams);

		int space = getResources().getDimensionPixelSize(R.dimen.photo_cell_pinterest_space);
		// Half the space on each side of every cell gives the full space between two cells.
		setPadding(space / 2, space / 2, space / 2, space / 2);
		setBackgroundColor(uiParams.mCellBackgroundColor);
		mImage.setBackgroundColor(Settings.getGbsettingsSectionsDefaultThumbColor(uiParams.mSectionId));
    }

	public ImageView getImg()
	{
		return mImage;
	}
}
