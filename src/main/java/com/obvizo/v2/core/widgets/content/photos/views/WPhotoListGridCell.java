/*
 * Lays out a grid cell in a photo list that holds one image.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPhotoListGridCell extends WidgetCommonCell{

	private GBImageView imageView;
	
	public WPhotoListGridCell(Context context) {
		super(context);
		// Unlike the other cells, this looks up the content parent by the id cell_content instead
		// of using mContent. If no view with that id exists yet, the parent is null and the
		// inflated layout is not attached.
		ViewGroup contentParent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.widget_photo_list_grid_cell, contentParent, true);
	}

	public WPhotoListGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup contentParent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.widget_photo_list_grid_cell, contentParent, true);
	}

	public WPhotoListGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup contentParent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.widget_photo_list_grid_cell, contentParent, true);
	}

	@Override
	protected void findViews() {
		// This caches the single image view that the grid fills.
		imageView = (GBImageView) findViewById(R.id.ivPhotoListGridClassicCellView);
		
	}

	/**
	 * Adds nothing to the base initialization; the grid cell has no settings of its own.
	 */
	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);
	}

	public GBImageView getImageView() {
		return imageView;
	}

}
