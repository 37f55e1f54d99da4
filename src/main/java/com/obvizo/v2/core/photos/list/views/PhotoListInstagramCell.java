/*
 * A card-style photo cell with a square image, a title, a date and an overlay toolbar. Its
 * parameter class adds the section's date font to the base parameters. initUI passes a spacing
 * dimension to CommonSpacedCell, binds the views, and applies the fonts, padding, image shape and
 * background shape. It then builds the toolbar for the same section and leaves it invisible.
 * showToolbar and hideToolbar pass the animated flag through to the toolbar's own animations.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ContentPosition;

public class PhotoListInstagramCell extends CommonSpacedCell
{
	private SquareImageView mIcon;
	private GBTextView mTitle;
	private GBTextView mDate;
	
	private PhotoListInstagramToolbar mToolbar;

	public static class PhotoListInstagramCellUIParams extends CommonListCellBaseUIParameters
	{
		/**
		 * This is filled only by generateParameters, so that must run before the parameters reach
		 * initUI.
		 */
		public GBSettingsFont mDateFont;
		
		@Override
		public PhotoListInstagramCellUIParams generateParameters(String sectionId)
		{
			super.generateParameters( sectionId);
			
			mDateFont = Settings.getGbsettingsSectionsDatefont(sectionId);
			
			return this;
		}
		
	}
	
	public PhotoListInstagramCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.photo_list_instagram_cell, mContent, true);
	}

	public PhotoListInstagramCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.photo_list_instagram_cell, mContent, true);
	}

	public PhotoListInstagramCell(Context context)
	{
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.photo_list_instagram_cell, mContent, true);
	}

	public void initUI(PhotoListInstagramCellUIParams uiParams)
    {
        // Init de la vue
        super.initUI(uiParams, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.photo_cell_instagram_list_cell_space));

        // --------------------------------------------
        //                  Photo
        // --------------------------------------------

        mIcon = (SquareImageView) findViewById(R.id.photo_icon);
        mTitle = (GBTextView) findViewById(R.id.photo_title);
        mDate = (GBTextView) findViewById(R.id.photo_date);
        
        mToolbar = (PhotoListInstagramToolbar) findViewById(R.id.photo_toolbar);
        
        
        
        mTitle.setGBSettingsFont(uiParams.mTitleFont);
        mDate.setGBSettingsFont(uiParams.mDateFont);
        
        // Only the bottom padding is set, using photo_cell_instagram_padding_left; the other three
        // sides are zero.
        this.setCustomPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.photo_cell_instagram_padding_left));
        
        
        // The shape is applied with the content placed below the image.
        mIcon.setGBSettingsShape(uiParams, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
        
        applyBackgroundShape(uiParams, true);
        
        // The toolbar is INVISIBLE rather than GONE, so it keeps its layout space, and showing it
        // later does not resize the card.
        mToolbar.initUI(uiParams.mSectionId);
        mToolbar.setVisibility(View.INVISIBLE);
        
        // Title and date are right-aligned only in RTL; otherwise they keep the gravity set in the
        // layout.
        if (uiParams.mIsRtl == true)
        {
        	mTitle.setGravity(Gravity.RIGHT);
        	mDate.setGravity(Gravity.RIGHT);
        }
    }
    
	
	public GBTextView getTitleView()
	{
		return mTitle;
	}
	
	public GBTextView getDateView()
	{
		return mDate;
	}
	
	public ImageView getIconView()
	{
		return mIcon;
	}
	
	
	public PhotoListInstagramToolbar getToolbarView()
	{
		return mToolbar;
	}
	
	public void hideToolbar(boolean animated)
	{
		mToolbar.startHideToolbarAnimation(animated);
	}
	
	
	/**
	 * A toolbar is only shown or hidden here; its buttons and listener are set up through
	 * getToolbarView.
	 */
	public void showToolbar(boolean animated)
	{
		mToolbar.startShowToolbarAnimation(animated);
	}
	
	
	
}
