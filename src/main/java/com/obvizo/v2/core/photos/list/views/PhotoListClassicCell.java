/*
 * A list cell that reuses the CommonCell2 frame. Each constructor inflates the classic photo row
 * layout into the container with id cell_content. It adds no behaviour of its own.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;

public class PhotoListClassicCell extends CommonCell2
{

	public PhotoListClassicCell(Context context)
	{
		super(context);
		// The lookup happens after the superclass constructor, because that container has to exist
		// before the row layout can be attached to it.
		ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.photo_listclassic_cell, content, true);
	}

	public PhotoListClassicCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.photo_listclassic_cell, content, true);
	}

	public PhotoListClassicCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.photo_listclassic_cell, content, true);
	}
}
