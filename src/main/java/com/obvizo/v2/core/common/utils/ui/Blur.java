/*
 * Blurs bitmaps with the RenderScript intrinsic blur, either the whole bitmap or one rectangle of
 * it, and captures the activity window as a bitmap without the status bar. Both blur methods
 * return a new mutable copy and leave the passed bitmap unchanged. Each call creates and destroys
 * its own RenderScript context.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import com.obvizo.v2.core.common.utils.GBLog;

public class Blur {

	@SuppressLint("NewApi")
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {

		// The blur result is written into this mutable copy, while the input allocation reads the
		// passed bitmap directly.
		Bitmap bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);

		final RenderScript rs = RenderScript.create(context);
		final Allocation input = Allocation.createFromBitmap(rs, sentBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
		final Allocation output = Allocation.createTyped(rs, input.getType());
		final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		// The intrinsic accepts radii above 0 and up to 25, and this overload does not catch the
		// exception that a value outside that range raises.
		script.setRadius(radius);
		script.setInput(input);
		script.forEach(output);
		output.copyTo(bitmap);
		rs.destroy();

		return bitmap;
	}

	@SuppressLint("NewApi")
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius, int x, int y, int width, int height) {

		try {
			// Copies the rectangle at x, y into a bitmap of its own size so that only that region
			// is blurred; a rectangle reaching outside the source makes getPixels throw, and the
			// method then returns null.
			Bitmap bitmap = Bitmap.createBitmap(width, height, sentBitmap.getConfig());
			int[] pixels = new int[width*height];
			sentBitmap.getPixels(pixels, 0, width, x, y, width, height);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	
			final RenderScript rs = RenderScript.create(context);
			final Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
			final Allocation output = Allocation.createTyped(rs, input.getType());
			final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			script.setRadius(radius);
			script.setInput(input);
			script.forEach(output);
			output.copyTo(bitmap);
			rs.destroy();
	
			// The blurred pixels reuse the same array and are written back at x, y into a fresh
			// copy of the source.
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
	
			Bitmap finalbitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
	
			finalbitmap.setPixels(pixels, 0, width, x, y, width, height);
			
	        return finalbitmap;
		}
		catch (Exception e) {
			GBLog.e("Blur", "problem on bluring image", e);
			return null;
		}
		
	}

	public static Bitmap takeScreenshot(Activity act){
		View v = act.getWindow().getDecorView();
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap bmpScreenBitmap = v.getDrawingCache();
		Rect rect = new Rect();
         act.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

         // The top of the visible display frame is taken as the status bar height and cropped off
         // the top of the decor view's drawing cache.
         int statusBarHeight = rect.top;



         Bitmap tempScreenBitmap = Bitmap.createBitmap(bmpScreenBitmap, 0,
                 statusBarHeight, act.getWindowManager().getDefaultDisplay()
                         .getWidth(), act.getWindowManager().getDefaultDisplay()
                         .getHeight()
                         - statusBarHeight);



         v.destroyDrawingCache();

         return tempScreenBitmap;
	}
}
