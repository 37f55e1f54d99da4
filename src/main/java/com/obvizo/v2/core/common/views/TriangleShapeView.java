/*
 * Draws a single-color right triangle as this ImageView's image. On the first draw with a non-zero
 * size it renders a white triangle into a bitmap, installs it as the image and tints it with a
 * multiply color filter so the white pixels take the chosen color. setIsRtl clears the cached
 * bitmap so that a later such draw rebuilds it mirrored.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Triangle View tool. A class used to display a triangle with a single color
 */
public class TriangleShapeView extends ImageView {
	//Drawing part
	private int color = 0;
	private boolean isRtl = false;
	/**
	 * Cached rendering of the triangle, null until the view has a size or after setIsRtl; once
	 * set, onDraw stops rebuilding it.
	 */
	private Bitmap triangleBitmap;
	
	public TriangleShapeView(Context context) {
		super(context);
	}
	
	public TriangleShapeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TriangleShapeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Width and height are 0 before layout, and Bitmap.createBitmap rejects zero sizes, so
		// generation waits for a measured view.
		if(triangleBitmap == null && getWidth() > 0 && getHeight() > 0){
			triangleBitmap = generateTriangleBitmap(Color.WHITE);
			setImageBitmap(triangleBitmap);
			setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
	}
	
	private Bitmap generateTriangleBitmap(int bitmapColor) {
		final Path trianglePath = new Path();
		// Non-RTL vertices are (0,0), (w,h), (0,h), filling the lower-left half; RTL uses (w,0),
		// (0,h), (w,h), the lower-right half. For a 100x50 view the non-RTL hypotenuse runs from
		// (0,0) to (100,50).
		if (isRtl) {
			trianglePath.moveTo(getWidth(), 0);
			trianglePath.lineTo(0, getHeight());
			trianglePath.lineTo(getWidth(), getHeight());
			trianglePath.lineTo(getWidth(), 0);
		}
		else {
			trianglePath.moveTo(0, 0);
			trianglePath.lineTo(getWidth(), getHeight());
			trianglePath.lineTo(0, getHeight());
			trianglePath.lineTo(0, 0);
		}
		trianglePath.close();
		
		final Paint paint = new Paint();
		paint.setColor(bitmapColor);
		final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas bitmapCanvas = new Canvas(bitmap);
		bitmapCanvas.drawPath(trianglePath, paint);
		
		return bitmap;
	}
	
	//Setter/getter part
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		if(this.color != color){
			this.color = color;
			setColorFilter(this.color);
		}
	}

	public void setIsRtl(boolean isRtl) {
		this.isRtl = isRtl;
		this.triangleBitmap = null;
	}
}
