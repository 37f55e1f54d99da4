/*
 * A full-width photo cell. The constructors inflate its layout into the inherited mContent
 * container. initUI runs the base setup, finds the image, date, title and background frame,
 * applies the section fonts and the list background color and opacity, and then hides that frame.
 * The getters expose these views for filling; they return null until initUI has run.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class PhotoListEdgeToEdgeCell extends CommonCell2
{
	private ImageView viewIvImage;
	private GBTextView viewTvDate;
	private GBTextView viewTvTitle;
	private ViewGroup viewFrameBackground;
	
	
	public PhotoListEdgeToEdgeCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.photo_list_edge_to_edge_cell, mContent, true);
	}

	public PhotoListEdgeToEdgeCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.photo_list_edge_to_edge_cell, mContent, true);
	}
	
	public PhotoListEdgeToEdgeCell(Context context)
	{
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.photo_list_edge_to_edge_cell, mContent, true);
	}
	
	
	public void initUI(PhotoListEdgeToEdgeCellUIParameters uiParams)
	{
		// The base initialization runs first with the same parameters, so the styling that follows
		// is applied after the shared cell setup.
		super.initUI(uiParams);
		
		viewIvImage = (ImageView) findViewById(R.id.ivPhotoListEdgeToEdgeImage);
		viewTvDate = (GBTextView) findViewById(R.id.tvPhotoListEdgeToEdgeDateText);
		viewTvTitle = (GBTextView) findViewById(R.id.tvPhotoListEdgeToEdgeTitle);
		viewFrameBackground = (ViewGroup) findViewById(R.id.framePhotoListEdgeToEdgeBackground);
		
		viewTvDate.setGBSettingsFont(Settings.getGbsettingsSectionsDatefont(uiParams.mSectionId));
		viewTvTitle.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(uiParams.mSectionId));
	
		
		// The color and opacity are prepared here, but the frame is then set to GONE, so nothing
		// shows until code elsewhere makes it visible.
		viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(uiParams.mSectionId));
		viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(uiParams.mSectionId));
		viewFrameBackground.setVisibility(View.GONE);
	}

	/**
	 * The class adds no fields. The override only narrows the return type, so callers can chain
	 * generateParameters without a cast.
	 */
	public static class PhotoListEdgeToEdgeCellUIParameters extends CommonListCellBaseUIParameters
	{
		@Override
		public PhotoListEdgeToEdgeCellUIParameters generateParameters(String sectionId)
		{
			super.generateParameters(sectionId);
			return this;
		}
	}

	
	public GBTextView getTitleView()
	{
		return viewTvTitle;
	}
	
	
	public GBTextView getDateView()
	{
		return viewTvDate;
	}
	
	
	public ImageView getImageView()
	{
		return viewIvImage;
	}
	
}
