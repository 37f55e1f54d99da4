/*
 * A static toolkit of Android UI helpers with four main jobs: converting between dp and pixels,
 * measuring the screen, building tinted, textured, rounded or gradient bitmaps and drawables, and
 * building state-aware button backgrounds from settings models. Screen sizes and the status bar
 * height are cached in static fields on first use and are never reset here. The system UI
 * visibility LiveData is shared state: whatever flags were last pushed through
 * setSystemUIVisibility decide whether the height helpers count the navigation bar. Most bitmap
 * builders draw onto a fresh ARGB_8888 canvas and use Porter-Duff modes so the source image acts
 * as an alpha mask.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

/**
 * Every member is static; the NewApi suppression covers calls such as getRealSize and
 * setTranslucent, which the methods guard with API checks or try/catch.
 */
@SuppressLint("NewApi")
public class UiUtils {

	private static final String TAG = UiUtils.class.getSimpleName();

	/**
	 * Lazily filled caches in pixels, where 0 means "not measured yet". Once a value is non-zero
	 * it is reused for the life of the process, because no method here clears these fields.
	 */
	private static int screenWidth = 0, screenHeight = 0, screenRealHeight = 0, statusBarHeight = 0;
	/**
	 * Holds the last View.SYSTEM_UI_FLAG_* bitmask. It is created lazily by either accessor, so it
	 * is never null once read through getSystemUIVisibility.
	 */
	private static MutableLiveData<Integer> system_ui_visibility;


    /**
     * Returns a horizontal line drawable for list separators. The switch only changes the stroke
     * dash pattern, and any other separator type gets a LINE shape with no stroke.
     */
    public static Drawable getListSeparator(Context context, SettingsConstants.SeparatorType separatorType, int color) {

        GradientDrawable drawable=new GradientDrawable();
        drawable.setShape(GradientDrawable.LINE);
        // The stroke is 1 px from API 21 and 0 below it.
        int width = Utils.hasLollipop_API21() ?1:0;
        switch (separatorType){
            case PLAIN:
                drawable.setStroke(width, color);
                break;
            case DASHED:
                // The dash and the gap are each 2 dp, so at densityDpi 320 this becomes 4 px on
                // and 4 px off.
                drawable.setStroke(width, color,
                        convertDpToPixel(2,context),
                        convertDpToPixel(2,context)
                );
                break;
            case POINT:
                // The dot and the gap are each 1 dp, which gives the dotted look at 2 px on and 2
                // px off when densityDpi is 320.
                drawable.setStroke(width, color,
                        convertDpToPixel(1,context),
                        convertDpToPixel(1,context)
                );
                break;
            default:
                break;
        }
        return drawable;
    }

	/**
	 * Uses the application context, so the result follows the app-wide display metrics and not
	 * those of any particular activity.
	 */
	public static int convertDpToPixel(float dp){
		return  convertDpToPixel(dp, GBApplication.getAppContext());

	}

    public static int convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Divides by 160 because that is the baseline density; at densityDpi 480 the factor is 3.
        // For example, 2.5 dp becomes 7.5 px, and Math.ceil rounds that up to 8 px so that small
        // sizes never shrink to zero.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) Math.ceil(px);

    }

    public static float convertPixelsToDp(float px){
		return convertPixelsToDp(px , GBApplication.getAppContext());
	}

    public static float convertPixelsToDp(float px,Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // This is the exact inverse, with no rounding: 8 px at densityDpi 480 gives about 2.67 dp.
        // Because convertDpToPixel rounds up, converting there and back may not return the
        // starting value.
        float dp = px / (metrics.densityDpi / 160f);
        return  dp;

    }

	/**
	 * LiveData.setValue must be called on the main thread. Observers are notified with the new
	 * flags.
	 */
	public static void setSystemUIVisibility(int  system_ui_visibility_type) {
        if (system_ui_visibility == null) {
            system_ui_visibility = new MutableLiveData<>();
        }
        system_ui_visibility.setValue(system_ui_visibility_type);
    }

    public static MutableLiveData<Integer> getSystemUIVisibility() {
        if (system_ui_visibility == null) {
            // On first read the flags are seeded with SYSTEM_UI_FLAG_VISIBLE, which is 0, so the
            // navigation bar counts as visible until someone says otherwise.
            setSystemUIVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        return system_ui_visibility;
    }

    private static boolean isSystemNavigationBarInvisible() {
        // Tests the hide-navigation bit of the shared flags. This is the switch that
        // getScreenHeight and getRealScreenHeight use to decide whether the navigation bar's
        // height is part of the usable area.
        return (getSystemUIVisibility().getValue() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
    }


	public static String colorForCss (int colorToTransform){
		// Alpha is scaled to the 0 to 1 range that CSS expects. For example, 0x80FF0000 gives
		// alpha 128, and 128/255 ≈ 0.502, which yields "rgba(255,0,0,0.5019608)".
		return "rgba("+ Color.red(colorToTransform)+","+Color.green(colorToTransform)+","+Color.blue(colorToTransform)+","+ Color.alpha(colorToTransform)/255f+")";
	}
	
	public static int addOpacity(int colorToTransform, float opacite){
		// A colour equal to 0 is returned unchanged. Otherwise the RGB is kept and the alpha is
		// replaced, not multiplied: opacite 0.5 gives (int)127.5 = 127.
		if(colorToTransform!=0)
			return Color.argb((int)(opacite*255.0f),Color.red(colorToTransform),Color.green(colorToTransform), Color.blue(colorToTransform)); 	
		else 
			return colorToTransform; 
	}
	
	public static BitmapDrawable addOpacity(BitmapDrawable drawableToTransform, float opacite){
	    
		// Returns null for a null drawable or one with no positive intrinsic size, because a
		// bitmap cannot be allocated with a zero or negative dimension.
		if(drawableToTransform!=null && drawableToTransform.getIntrinsicWidth() > 0 && drawableToTransform.getIntrinsicHeight()>0){
			Bitmap bmpSrc = drawableToTransform.getBitmap();
			Bitmap bmpDest = Bitmap.createBitmap(drawableToTransform.getIntrinsicWidth(), drawableToTransform.getIntrinsicHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(bmpDest);
			Paint paint = new Paint();
			// The paint alpha scales every source pixel's alpha as it is drawn onto the
			// transparent destination. For example, opacite 0.4 gives paint alpha 102.
			paint.setAlpha((int)(opacite*255));
			canvas.drawBitmap(bmpSrc, 0, 0, paint);
			return new BitmapDrawable(GBApplication.getAppResources(), bmpDest);
		}else return null; 
			
	}
	
	@SuppressWarnings("deprecation")
	public static Bitmap drawableToBitmap (Drawable drawable) {
	    
	    Bitmap bitmap = null;
	    
	    // For a TransitionDrawable, the bitmap of its second layer (index 1) is returned directly
	    // when that layer is a BitmapDrawable. The first layer is ignored.
	    if(drawable instanceof TransitionDrawable)
	        if (((TransitionDrawable)drawable).getDrawable(1) instanceof BitmapDrawable) 
	            return ((BitmapDrawable)((TransitionDrawable)drawable).getDrawable(1)).getBitmap();
	    // A BitmapDrawable hands back its own bitmap object, not a copy, so recycling the result
	    // also affects the drawable.
	    if (drawable instanceof BitmapDrawable) 
	        return ((BitmapDrawable)drawable).getBitmap();

	    // Other drawables are rendered at their intrinsic size. Drawables that report no size,
	    // such as a ColorDrawable that reports -1, make this method return null.
	    if(drawable!=null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight()>0){
		    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Config.ARGB_8888);
		    Canvas canvas = new Canvas(bitmap);
		    // Bounds must be set before draw, or the drawable would paint into an empty rectangle.
		    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		    drawable.draw(canvas);
	    }

	    return bitmap;
	}
	
	public static Drawable bitmapToRoundedDrawable (Bitmap bitmap, Resources resources, float arrondi){
		Drawable drawable = null;
		// A null bitmap yields a null drawable. The corner radius is given in pixels.
		if(bitmap!=null){
			RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
			roundedDrawable.setCornerRadius(arrondi);
			drawable = roundedDrawable;
		}		
		
		return drawable;
	}
	
	public static String borderTypeForCss (SettingsConstants.SeparatorType separatorType){
		// Each separator type currently maps to the same CSS border style, so dashed and dotted
		// separators render as solid lines in CSS.
		switch (separatorType){
			case PLAIN:
				return "solid";
			case DASHED:
				return "solid";
			case POINT:
				return "solid";
			default:
                return "solid";
		}
	}

	public static Point getScreenDimensions(Context context){
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		// getSize reports the area available to the app, which may exclude system decorations such
		// as the navigation bar. getRealScreenDimensions, by contrast, reports the full physical
		// display.
		display.getSize(size);
		return size;
	}
	public static Point getRealScreenDimensions(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getRealSize(size);

		return size;
	}

	/**
	 * The width is measured once and then served from the cache. If measuring throws, the error is
	 * logged and the cached value is returned, which is still 0.
	 */
	public static int getScreenWidth(Context context){
		try {
			if(screenWidth == 0)
				screenWidth = getScreenDimensions(context).x;
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		return screenWidth;
	}

	@Deprecated
	public static int getScreenHeight(Context context){
		try {
			// Both the usable height and the physical height are cached together here.
			// getRealScreenHeight shares the same two fields.
			if(screenHeight == 0)
				screenHeight = getScreenDimensions(context).y;
			if(screenRealHeight == 0)
				screenRealHeight = getRealScreenDimensions(context).y;
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
        // When the navigation bar is hidden, the full physical height is returned, as long as it
        // was measured. Otherwise the usable height is returned.
        return isSystemNavigationBarInvisible() && screenRealHeight != 0 ? screenRealHeight : screenHeight;

	}


	/**
	 * Subtracts the status bar from the height that getRealScreenHeight computes, which already
	 * accounts for a visible navigation bar.
	 */
	public static int  getScreenHeightWithoutSystemBars(Context context){
		return getRealScreenHeight(context) - getStatusBarHeight(context);
	}


	public static int getRealScreenHeight(Context context){

		try {
			if(screenHeight == 0)
				screenHeight = getScreenDimensions(context).y;
			if(screenRealHeight == 0)
				screenRealHeight = getRealScreenDimensions(context).y;
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}

		// With the navigation bar visible, the result is the larger of the two values (physical
		// height minus the system nav bar dimension, and the usable height). For example, a
		// physical height of 2400, a usable height of 2200 and a 126 px bar give 2274. With the
		// bar hidden, the full physical height of 2400 is returned.
		if (!isSystemNavigationBarInvisible()){
			int androidNavBarHeight = getAndroidNavBarHeight(context);
			return  screenRealHeight - androidNavBarHeight > screenHeight
					? screenRealHeight - androidNavBarHeight :  screenHeight;
		}
		else {
			return  screenRealHeight   ;
		}
	}

	public static int getAndroidNavBarHeight(Context context) {
		Resources res = context.getResources();
		// Reads the platform's own navigation_bar_height dimension by name. If the platform does
		// not define it, the identifier is 0 and the method returns 0.
		int resId = res.getIdentifier("navigation_bar_height", "dimen", "android");
		return resId > 0? res.getDimensionPixelSize(resId) : 0;
	}

	public static int getScreenDimensionsMinusStatusBarHeight(Context context, boolean isScreenUsingTop, boolean isScreenUsingCollapsingTop, String sectionId){
		// Transparency is checked on the first root section, while the height that gets subtracted
		// comes from the sectionId passed in. A transparent root navbar therefore leaves the full
		// height below the status bar.
		boolean isParentTransparent = NavbarUtils.isNavbarTransparent(BrowsingSettings.getRootFirstSectionSectionId());

		// The full navbar height takes precedence when both flags are true. The collapsed height
		// is used only when the screen uses a collapsing top and not a plain top.
		if(isScreenUsingTop && !isParentTransparent){
			return getScreenHeightWithoutSystemBars(context) - NavbarUtils.getNavbarHeight(sectionId);
		}else if(isScreenUsingCollapsingTop && !isParentTransparent){
			return getScreenHeightWithoutSystemBars(context) - NavbarUtils.getCollapsedNavbarHeight(sectionId);
		} else{
			return getScreenHeightWithoutSystemBars(context);
		}
	}

	public static int getScreenDimensionsMinusTabBarAndStatusBarHeight(Context context, boolean isScreenUsingTop, boolean isScreenUsingCollapsingTop, String sectionId){
		int result = getRealScreenHeight(context) - getStatusBarHeight(context);
		// The amount subtracted depends on the root browsing mode. The floating tab bar removes
		// its default height plus its bottom margin, the plain tab bar removes its menu height,
		// and any other mode removes nothing.
		if(Settings.getGbsettingsRootType().equals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR)) {
			result = result -(InsetsManager.INSTANCE.getFLOATING_TABBAR_DEFAULT_HEIGHT() +
					GBApplication.getAppResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin)
			);
		}else if(Settings.getGbsettingsRootType().equals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR)) {
			result = result -( InsetsManager.INSTANCE.getTAB_BAR_MENU_DEFAULT_HEIGHT());
		}
		// The navbar deduction follows the same rule as getScreenDimensionsMinusStatusBarHeight:
		// it is skipped when the root first section's navbar is transparent.
		boolean isParentTransparent = NavbarUtils.isNavbarTransparent(BrowsingSettings.getRootFirstSectionSectionId());

        if (isScreenUsingTop && !isParentTransparent) {
            result = result - NavbarUtils.getNavbarHeight(sectionId);
        } else if (isScreenUsingCollapsingTop && !isParentTransparent) {
            result = result - NavbarUtils.getCollapsedNavbarHeight(sectionId);
        }
        return result;
    }


	public static int getStatusBarHeight(Context context) {
		// Measured once and cached. The platform's status_bar_height dimension is preferred, and
		// the app's own statusbar_height dimension is the fallback when the platform one cannot be
		// found.
		if(statusBarHeight == 0){
			int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resId > 0) {
				statusBarHeight = context.getResources().getDimensionPixelSize(resId);
			} else {
				statusBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.statusbar_height);
			}
		}

		return statusBarHeight;
	}

	public static Drawable getNinePatchColored(Bitmap bitmap, int color) {
		byte[] chunk = bitmap.getNinePatchChunk();
		// Only a bitmap that carries valid nine-patch chunk data becomes a stretchable drawable.
		// Anything else degrades to a flat ColorDrawable of the requested colour.
		if(NinePatch.isNinePatchChunk(chunk)) {
			NinePatchChunk ninePatchChunk = deserialize(chunk);
			// The parsed chunk supplies the padding rectangle, while the raw chunk bytes are
			// passed again for the stretch regions.
			NinePatchDrawable ninePatchDrawableCopy = new NinePatchDrawable(GBApplication.getAppResources(),bitmap,bitmap.getNinePatchChunk(),ninePatchChunk.mPaddings, null);
			// SRC_IN keeps each pixel's alpha but replaces its colour, so the nine-patch becomes a
			// silhouette in the given colour.
			ninePatchDrawableCopy.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            return ninePatchDrawableCopy;
		}
		else {
			return new ColorDrawable(color);
        }
    }

    public static NinePatchChunk deserialize(byte[] data) {
        // The chunk is read in the device's native byte order.
        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        // The first byte acts as a flag. When it is zero, parsing stops and null is returned.
        if (byteBuffer.get() == 0) {
            return null; // not 9-patch
        }

        NinePatchChunk chunk = new NinePatchChunk();
        // The next three bytes are the counts of X divisions, Y divisions and colours, and each
        // sizes its array before the ints are read.
        chunk.mDivX = new int[byteBuffer.get()];
        chunk.mDivY = new int[byteBuffer.get()];
        chunk.mColor = new int[byteBuffer.get()];

        // Only the division counts are validated; the colour count is not checked.
        NinePatchChunk.checkDivCount(chunk.mDivX.length);
        NinePatchChunk.checkDivCount(chunk.mDivY.length);

        // skip 8 bytes
        byteBuffer.getInt();
        byteBuffer.getInt();

        // The padding ints are read in left, right, top, bottom order, which differs from Rect's
        // constructor order.
        chunk.mPaddings.left = byteBuffer.getInt();
        chunk.mPaddings.right = byteBuffer.getInt();
        chunk.mPaddings.top = byteBuffer.getInt();
        chunk.mPaddings.bottom = byteBuffer.getInt();

        // skip 4 bytes
        byteBuffer.getInt();

        // The arrays must be filled in this order (X divisions, then Y divisions, then colours),
        // because each read advances the shared buffer position.
        NinePatchChunk.readIntArray(chunk.mDivX, byteBuffer);
        NinePatchChunk.readIntArray(chunk.mDivY, byteBuffer);
        NinePatchChunk.readIntArray(chunk.mColor, byteBuffer);
        return chunk;
    }

    /**
     * Holds the parsed form of a nine-patch chunk. mPaddings is allocated up front so deserialize
     * can write into it directly, while the three arrays are sized from the chunk's header.
     */
    public static class NinePatchChunk {

        public Rect mPaddings = new Rect();

        public int[] mDivX;

        public int[] mDivY;

        public int[] mColor;


        /**
         * Fills the array from the buffer's current position, consuming 4 bytes per element.
         */
        static void readIntArray(int[] data, ByteBuffer buffer) {
            for (int i = 0, n = data.length; i < n; ++i) {
                data[i] = buffer.getInt();
            }
        }

        static void checkDivCount(int length) {
            // A division list must be non-empty and even, because divisions come in start/end
            // pairs. A count of 2 or 4 passes, while 0 or 3 throws.
            if (length == 0 || (length & 0x01) != 0) {
                throw new RuntimeException("invalid nine-patch: " + length);
            }
        }
    }

    /**
     * Uses src as a mask: src is drawn first, then the texture is scaled into textureRect and
     * drawn with SRC_IN. The texture therefore shows only where src has alpha, and the rest stays
     * transparent. Any failure, including a null argument or an empty rect, is logged and yields
     * null.
     */
    public static Bitmap createTexturedBitmap(Bitmap src, Bitmap texture, Rect textureRect) {
        
        Bitmap result = null;
        
        try {
            int w = src.getWidth();
            int h = src.getHeight();
            result = Bitmap.createBitmap(w, h, Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(result);

            Paint paint = new Paint();
            resultCanvas.drawBitmap(src, 0f, 0f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The texture is scaled to exactly the rect's size without filtering, so the next draw
            // maps it 1:1 into textureRect.
            Bitmap scaledTexture = Bitmap.createScaledBitmap(texture, textureRect.width(), textureRect.height(), false);
            resultCanvas.drawBitmap(scaledTexture, null, textureRect, paint);
            
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to textured bitmap " + e.getMessage()); 
            return null;
        }
        
        return result;
    }

    /**
     * Stretches the texture over the whole source bitmap. A null src gives null, and no drawing is
     * attempted.
     */
    private static Bitmap createTexturedBitmap(Bitmap src, Bitmap texture) {

        Bitmap result = null;
        
        if(src != null){
        
            Rect textureRect = new Rect(0, 0, src.getWidth(), src.getHeight());
            result = createTexturedBitmap(src, texture, textureRect);
        }

        return result;
    }

    /**
     * Draws src through a Porter-Duff colour filter. With SRC_IN, every visible pixel takes the
     * given colour and keeps its alpha. A null src throws inside the try, and the method returns
     * null.
     */
    private static Bitmap createColoredBitmap (Bitmap src, int color, Mode mode){

        Bitmap result = null;
        
        try {
            int w = src.getWidth();
            int h = src.getHeight();
            result = Bitmap.createBitmap(w, h, Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            Paint paint = new Paint();

            ColorFilter filter = new PorterDuffColorFilter(color, mode);
            paint.setColorFilter(filter);

            canvas.drawBitmap(src, 0f, 0f, paint);

        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to colored bitmap " + e.getMessage());
            return null;
        }

        return result;
    }

    /**
     * Create a gradient bitmap from a source bitmap.
     * 
     * @param src source bitmap
     * @param gradient gradient definition
     * @return gradient bitmap
     */
    public static Bitmap createGradientBitmap(Bitmap src, GBSettingsGradient gradient){
        // The source is copied first so that the gradient, drawn with SRC_IN, only paints where
        // src has alpha. The shader is built for the bitmap's full width and height, and a null
        // src or gradient returns null.
        Bitmap result = null;
        
        try {
            int w = src.getWidth();
            int h = src.getHeight();
            result = Bitmap.createBitmap(w, h, Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(result);

            resultCanvas.drawBitmap(src, 0, 0, null);
            
            Paint paint = new Paint();
            paint.setShader(gradient.getLinearGradient(w, h));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            resultCanvas.drawRect(0, 0, w, h, paint);
            
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to create gradient bitmap " + e.getMessage()); 
            return null;
        }
        
        return result;
    }

    public static Bitmap createBitmapWithMargins (Bitmap src, float percentage){
        Bitmap result = null;

        try {
            // The margin is a fraction of each dimension, applied on both sides. For example, a
            // 100×50 bitmap with 0.1 gives a 120×60 result with src drawn at (10,5).
            int marginX = (int) (src.getWidth() * percentage);
            int marginY = (int) (src.getHeight() * percentage);
            int w = src.getWidth();
            int h = src.getHeight();
            result = Bitmap.createBitmap(w  + (2 * marginX), h  + (2 * marginY), Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(result);

            Paint paint = new Paint();

            resultCanvas.drawBitmap(src, marginX , marginY, paint);

        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to colored bitmap " + e.getMessage());
            return null;
        }

        return result;
    }

	public static Bitmap createColoredBitmap (Bitmap src, int color) {
		return createColoredBitmap(src, color, Mode.SRC_IN);
	}

	public static Drawable createColoredDrawable(Drawable src, int color){
		Drawable drawable = src.mutate();
		drawable.setColorFilter(color, Mode.SRC_IN);
		return drawable;
 	}

	public static Bitmap createColoredBitmap (Drawable srcDr, int color) {
		return createColoredBitmap(drawableToBitmap(srcDr), color, Mode.SRC_IN);
	}
    
    /**
     * Create a pressed bitmap (darkened) from a source bitmap.
     * 
     * @param src source bitmap
     * @return pressed bitmap
     */
    public static Bitmap createPressedBitmap(Bitmap src) {
        // Little hack to visualize the touched icon
        return createColoredBitmap(src, Color.argb(100, 0, 0, 0), Mode.SRC_ATOP);
    }
    
    /**
     * Create a disabled bitmap (whitened) from a source bitmap.
     * 
     * @param src source bitmap
     * @return disabled bitmap
     */
    public static Bitmap createDisabledBitmap(Bitmap src) {
        // MULTIPLY combines the filter colour with each pixel, which changes how the icon's
        // visible pixels are drawn.
        return createColoredBitmap(src, Color.argb(50, 255, 255, 255), Mode.MULTIPLY);
    }
    
    /**
     * A texture takes priority over the colour. When texture is null, the src silhouette is filled
     * with the colour.
     */
    public static Bitmap createTexturedOrColoredBitmap(Bitmap src, Bitmap texture, int color) {
        Bitmap result = null;
        
        if(texture != null){
            result = createTexturedBitmap(src, texture);
        }else{
            result = createColoredBitmap(src, color);
        }

        return result;
    }

    /**
     * Resize and center an exist bitmap into new bitmap at the expected size
     * <br/> - Original bitmap will be recycled
     */
    public static Bitmap resizeScaledBitmap(Bitmap originalImage, int width, int height) {
        // Keeps the original in tempBmp, because the variable originalImage is reused for the new
        // canvas bitmap. Null input returns null, and a non-positive target size returns the
        // untouched input without recycling it.
        Bitmap tempBmp = originalImage;
        if (originalImage == null) {
            return null;
        }
        if (width <= 0 || height <= 0) {
            return originalImage;
        }
        originalImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(originalImage);

        Rect srcRect = new Rect(0, 0, tempBmp.getWidth(), tempBmp.getHeight());

        // The first shortcut is for matching width with more target height: the image is centred
        // vertically without scaling. For example, 300×200 into 300×300 gives delta 100 and a
        // destination of (0,50,300,250).
        if (tempBmp.getWidth() == width && height > tempBmp.getHeight()) {
            int delta = height - tempBmp.getHeight();
            Rect destRect = new Rect(0, delta / 2, tempBmp.getWidth(),
                    tempBmp.getHeight() + delta / 2);
            canvas.drawBitmap(tempBmp, srcRect, destRect, null);
            tempBmp.recycle();
            return originalImage;
        } else if (tempBmp.getHeight() == height && width > tempBmp.getWidth()) {
            int delta = width - tempBmp.getWidth();
            Rect destRect = new Rect(delta / 2, 0, tempBmp.getWidth()
                    + delta / 2, height);
            canvas.drawBitmap(tempBmp, srcRect, destRect, null);
            tempBmp.recycle();
            return originalImage;
        }
        Rect destRect;
        // Otherwise the image is scaled to fit the target along the source's longer side and
        // centred along the other. For example, 100×200 into 300×300 gives a ratio of 1.5, a width
        // of 150, and a destination of (75,0,225,300).
        if (tempBmp.getWidth() < tempBmp.getHeight()) {
            float ratioImage = (float) height / (float) tempBmp.getHeight();
            int diff = (int) (width - ratioImage * tempBmp.getWidth()) / 2;
            destRect = new Rect(diff, 0, (int) (ratioImage * tempBmp.getWidth())
                    + diff, height);
        } else {
            float ratioImage = (float) width / (float) tempBmp.getWidth();
            int diff = (int) (height - ratioImage * tempBmp.getHeight()) / 2;
            destRect = new Rect(0, diff, width,
                    (int) (ratioImage * tempBmp.getHeight()) + diff);
        }

        canvas.drawBitmap(tempBmp, srcRect, destRect, null);
        // The source is recycled after drawing, so callers must not use the bitmap they passed in
        // once this returns.
        tempBmp.recycle();

        return originalImage;
    }

    public static Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        if(bitmap == null){
            return null;
        }

        // Works on a mutable copy, so the input bitmap is left untouched.
        Bitmap resultBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBmp);
        // Only the low 8 bits are used as alpha; for example, 300 becomes 44. DST_IN with a black
        // colour of that alpha multiplies each pixel's alpha by opacity/255 and leaves RGB as it
        // is.
        int colour = (opacity & 0xFF) << 24;
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return resultBmp;
    }

    public static void reinitListView(ListView listView){
        // to avoid random item colour update behaviour while scrolling
        listView.setCacheColorHint(Color.TRANSPARENT);
        // let the content be drawn into the padding area
        listView.setClipToPadding(false);
        // no divider for listview
        listView.setDivider(null);
        // no fading on cell border
        listView.setFadingEdgeLength(0);
        //no colored selector,
        listView.setSelector(new StateListDrawable());
    }

	public static void reinitRecyclerView(RecyclerView recycleView){
		// let the content be drawn into the padding area
		recycleView.setClipToPadding(false);
		// no fading on cell border
		recycleView.setFadingEdgeLength(0);
	}

	

	 /**
	 * Darken color to highlight list items
	 */
	public static int getDarkenColor(int color) {
		// Transparent is returned as is. Any other colour has its HSV value multiplied by 0.7, so
		// pure red at value 1.0 drops to 0.7. The conversion through HSV produces a fully opaque
		// result.
		if (color == Color.TRANSPARENT) {
			return Color.TRANSPARENT;
		}

		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.7f;
		return Color.HSVToColor(hsv);
	}


	public static int getLightenColor(int color){
		// Transparent stays transparent. Otherwise 0.2 is added to the HSV value; for example, 0.5
		// becomes 0.7.
		int lightenColor = Color.TRANSPARENT;

		if(color != Color.TRANSPARENT) {
			float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			hsv[2] += 0.2f;
			lightenColor = Color.HSVToColor(hsv);
		}

		return lightenColor;
	}

	public static GradientDrawable createOvalBackground(int fillColor){
		GradientDrawable shapeDrawable = new GradientDrawable();
		shapeDrawable.setShape(GradientDrawable.OVAL);
		shapeDrawable.setColor(fillColor);

		return shapeDrawable;
	}

	public static GradientDrawable createOvalBackground(int fillColor,int strokeColor){
		GradientDrawable shapeDrawable = new GradientDrawable();
		shapeDrawable.setShape(GradientDrawable.OVAL);
		shapeDrawable.setColor(fillColor);

		// A transparent stroke colour means no border. Any other colour gets a 1 dp stroke.
		if(strokeColor != Color.TRANSPARENT) {
			shapeDrawable.setStroke(convertDpToPixel(1,GBApplication.getAppContext()), strokeColor);
		}

		return shapeDrawable;
	}

	public static GradientDrawable createRoundedBackground(int fillColor, int otherColor, boolean rounded){
		GradientDrawable shapeDrawable = new GradientDrawable();
		shapeDrawable.setShape(GradientDrawable.RECTANGLE);
		if(rounded) {
			// Rounded corners are a fixed 3 dp. The 1 dp stroke is always applied, even when
			// otherColor is transparent.
			shapeDrawable.setCornerRadius(UiUtils.convertDpToPixel(3));
		}
		shapeDrawable.setStroke(UiUtils.convertDpToPixel(1), otherColor);
		shapeDrawable.setColor(fillColor);

		return shapeDrawable;
	}

	public static GradientDrawable createRectangleBackground(int fillColor,int radiusValue){
		GradientDrawable shapeDrawable = new GradientDrawable();
		shapeDrawable.setShape(GradientDrawable.RECTANGLE);
		shapeDrawable.setColor(fillColor);

		// This overload treats radiusValue as raw pixels. The three-argument overload converts it
		// from dp and skips non-positive values.
		shapeDrawable.setCornerRadius(radiusValue);

		return shapeDrawable;
	}

	public static GradientDrawable createRectangleBackground(int fillColor, int radiusValue,int strokeColor ){
		GradientDrawable shapeDrawable = new GradientDrawable();
		shapeDrawable.setShape(GradientDrawable.RECTANGLE);
		shapeDrawable.setColor(fillColor);
		// The radius is given in dp here; 0 or less keeps square corners. A transparent stroke
		// colour means no border.
		if(radiusValue > 0)
			shapeDrawable.setCornerRadius(UiUtils.convertDpToPixel(radiusValue));
		if(strokeColor != Color.TRANSPARENT)
			shapeDrawable.setStroke(UiUtils.convertDpToPixel(1), strokeColor);

		return shapeDrawable;
	}

    /**
     * Crops the picture to a centered circle with a 1:1 ratio
     */
    public static Bitmap getCircleBitmap(Bitmap img) {
        // Uses the shorter side as the circle's diameter. For example, 300×200 gives maxsize 200
        // and newx 50, so the circle of radius 100 at (150,100) is cut out as the square
        // (50,0)-(250,200).
        int maxsize=Math.min(img.getWidth(),img.getHeight());
        int newx=0,newy=0;
        if (img.getWidth()>img.getHeight())
            newx=((img.getWidth()-img.getHeight())/2);
        else
            newy=((img.getHeight()-img.getWidth())/2);
        Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, img.getWidth(), img.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(
                img.getWidth() / 2,
                img.getHeight() / 2,
                maxsize/2, paint);
        // SRC_IN keeps image pixels only inside the white circle drawn just before. Outside it,
        // the transparent clear stays.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(img, rect, rect, paint);

        return Bitmap.createBitmap(result, newx, newy, maxsize, maxsize);
    }

	/**
	 * Hide the soft keyboard.
	 *
	 * @param activity The view context to work on
	 */
	public static void hideSoftKeyboard(Activity activity) {

		// Check if no view has focus
		View view = activity.getCurrentFocus();

		// Does nothing when no view has focus, because hiding the keyboard needs a window token.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static Drawable setTintDrawable(Drawable caller, int color){
		// The wrapped drawable may be a different object from caller, so callers should use the
		// returned drawable.
		Drawable wrappedDrawable = DrawableCompat.wrap(caller);
		DrawableCompat.setTint(wrappedDrawable, color);
		return wrappedDrawable;
	}

	public static boolean useImages3x(){
		// This is a density threshold; for example, 3.0 returns true and 2.0 returns false.
		return (GBApplication.getAppContext().getResources().getDisplayMetrics().density >= 2.6f);
	}


	/**
	 * Creates a rectangle background that gets darker when pressed
	 */
	public static StateListDrawable createButtonBackgroundWithPressedState(int normalColor, boolean rounded) {
		// Builds two rectangles with matching corners: the pressed one uses getDarkenColor of the
		// normal colour.
		GradientDrawable pressedDrawable = new GradientDrawable();
		pressedDrawable.setShape(GradientDrawable.RECTANGLE);
		if(rounded){
			pressedDrawable.setCornerRadius(UiUtils.convertDpToPixel(3));
		}
		pressedDrawable.setColor(UiUtils.getDarkenColor(normalColor));


		GradientDrawable normalDrawable = new GradientDrawable();
		normalDrawable.setShape(GradientDrawable.RECTANGLE);
		if(rounded){
			normalDrawable.setCornerRadius(UiUtils.convertDpToPixel(3));
		}
		normalDrawable.setColor(normalColor);

		StateListDrawable stateListDrawable = new StateListDrawable();

		stateListDrawable.setExitFadeDuration(100);
		// The order of addState matters because StateListDrawable uses the first matching entry.
		// The empty state set matches everything, so it must come last, or the pressed state would
		// never show.
		stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
		stateListDrawable.addState(new int[]{}, normalDrawable);
		return stateListDrawable;
	}

	public static Drawable generateBackgroundBorder(Context context, int borderColor){

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.TRANSPARENT);
        // The fill is transparent, so only the 1 dp border is visible.
        shape.setStroke(convertDpToPixel(1, context), borderColor);
		return shape;
	}

    public static void generateEffectImageOverlay(int effectImageType, View imgGradient){
        generateEffectImageOverlay(effectImageType, imgGradient, false);
    }

    public static void generateEffectImageOverlay(int effectImageType, View imgGradient, boolean reverse){
        generateEffectImageOverlay(effectImageType, imgGradient, reverse, -1);
    }

    /**
     * Type 1 uses the gradient resource (reversed when requested), type 2 uses a black overlay,
     * and any other type clears the background.
     */
    public static void generateEffectImageOverlay(int effectImageType, View imgGradient, boolean reverse, float color_opacity) {

        if(imgGradient != null)
        {
            switch (effectImageType) {
                case 1:
                    Drawable shape;

                    if(reverse)
                        shape  = imgGradient.getResources().getDrawable(R.drawable.node_list_visuel_gradient_reversed);
                    else
                        shape  =  imgGradient.getResources().getDrawable(R.drawable.node_list_visuel_gradient);

                    imgGradient.setBackground(shape);
                    break;
                case 2:
                    // Opacities outside 0 to 1, including the -1 passed by the shorter overload,
                    // fall back to 0.4. That gives black at alpha 102.
                    color_opacity = (color_opacity <= 1 && color_opacity >= 0 ) ? color_opacity : 0.4f;
                    int color = addOpacity(Color.BLACK, color_opacity);
                    imgGradient.setBackgroundColor(color);
                    break;
                default:
                    imgGradient.setBackground(null);
                    break;
            }
        }
    }

    public static void generateEffectImageOverlay(int effectImageType, View imgGradient, ImageView img, float color_opacity, GBSettingsGradient gradient) {

        if(imgGradient != null)
        {
            switch (effectImageType) {
                case 1:

                    // Type 1 here draws the settings gradient and then halves the whole view's
                    // alpha. That alpha persists on the view even if a later call picks another
                    // type.
                    imgGradient.setBackground(generateGradientBackground(gradient));
                    imgGradient.setAlpha(0.5f);

                    break;
                case 2:
                    color_opacity = (color_opacity <= 1 && color_opacity >= 0 ) ? color_opacity : 0.4f;
                    int color = addOpacity(Color.BLACK, color_opacity);
                    imgGradient.setBackgroundColor(color);
                    break;
                default:
                    imgGradient.setBackground(null);
                    break;
            }
        }
    }

    public static void buildEffectImageOverlay(GBSettingsEffectImage img, View targetImgView, int borderRadius){
		// A null effect leaves the view's current background as it is. Unlike the
		// generateEffectImageOverlay variants, type 2 takes both its colour and its opacity from
		// the settings.
		if(img !=  null){

			switch (img.getType()) {
				case 1:
					targetImgView.setBackground(generateGradientBackground(img.getGradient(), borderRadius));
					break;
				case 2:
					targetImgView.setBackgroundColor(GBUiUtils.INSTANCE.addOpacityOnColor(img.getOpacity().getColor(), img.getOpacity().getValue()).toInt());
					break;
				default:
					targetImgView.setBackground(null);
					break;
			}
		}
	}

	public static int generateRandomColor(){
		Random rnd = new Random();
		// Always fully opaque. Each channel is uniform over 0 to 255.
		return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
	}

	public static int exifToDegrees(int exifOrientation) {
		// Only the three pure rotation tags map to degrees. Normal, undefined and mirrored
		// orientations all return 0.
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	/**
	 * Reads the EXIF orientation from the file and rotates the bitmap to match. For a 90° or 270°
	 * tag, the result swaps width and height.
	 */
	public static Bitmap imageFileRotationFix(String imagePath, Bitmap originalBitmap) {
		if(Utils.isStringNonNull(imagePath) && originalBitmap!=null) {
			try {
				ExifInterface exif = new ExifInterface(imagePath);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);

				int rotate = exifToDegrees(orientation);
				if (rotate != 0) {
					// Getting width & height of the given image.
					int w = originalBitmap.getWidth();
					int h = originalBitmap.getHeight();

					// Setting pre rotate
					Matrix mtx = new Matrix();
					// Passing filter=true to createBitmap smooths the rotated pixels. Any read or
					// decode failure is logged, and the unrotated input is returned.
					mtx.preRotate(rotate);

					// Rotating Bitmap
					originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, w, h, mtx, true);
				}
			} catch (Exception e) {
				GBLog.e(TAG, e.getMessage(), e);
			}
		}

		return originalBitmap;
	}

	public static Bitmap imageFileRotationFix(Uri imageUri, Bitmap originalBitmap) {
		if(imageUri !=null && originalBitmap!=null) {
			try {
				InputStream in = GBApplication.getAppContext().getContentResolver().openInputStream(imageUri);
				ExifInterface exif = new ExifInterface(in);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);

				int rotate = exifToDegrees(orientation);
				if (rotate != 0) {
					// Getting width & height of the given image.
					int w = originalBitmap.getWidth();
					int h = originalBitmap.getHeight();

					// Setting pre rotate
					Matrix mtx = new Matrix();
					mtx.preRotate(rotate);

					// Rotating Bitmap
					originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, w, h, mtx, true);
				}
			} catch (Exception e) {
				GBLog.e(TAG, e.getMessage(), e);
			}
		}

		return originalBitmap;
	}

	public static Bitmap generateSettingsImageBitmap(GBSettingsImage image, int fallbackColor){
		Bitmap bitmap = null;
		// Returns null unless the image setting is valid. Images marked as coloured are returned
		// as loaded, and the rest are recoloured as a silhouette in fallbackColor.
		if(image != null && image.isValid()){

			bitmap = DataManager.instance().getSettingsBitmap(image.getImageUrl());
			if(!image.isColored()){
				bitmap = UiUtils.createColoredBitmap(bitmap, fallbackColor);
			}
		}
		return bitmap;
	}

	public static Bitmap generateSettingsImageBitmap(GBSettingsImage image, GBSettingsGradient gradient, int fallbackColor){
		Bitmap bitmap = null;
		if(image != null && image.isValid()){

			bitmap = DataManager.instance().getSettingsBitmap(image.getImageUrl());
			if(!image.isColored()){
				// For uncoloured images, an enabled gradient wins over the flat fallback colour.
				if(gradient != null && gradient.isEnabled()) {
					bitmap = UiUtils.createGradientBitmap(bitmap, gradient);
				}else
					bitmap = UiUtils.createColoredBitmap(bitmap, fallbackColor);
			}
		}
		return bitmap;
	}


	/**
	 * Tints the drawable with a color state list that gets darker when pressed
	 */
	public static Drawable createIconDrawableColorWithPressedStateForPreLollipop(Drawable drawable, int tintColor){

		// This is the fallback for older APIs: it tints through a ColorStateList so the pressed
		// state darkens the icon. mutate stops the tint from leaking into other drawables loaded
		// from the same resource.
		Drawable d = DrawableCompat.wrap(drawable).mutate();
		DrawableCompat.setTintList(d, generateColorStateList(tintColor));

		return d;
	}

	/**
	 * Creates a tinted drawable that gets darker when pressed.
	 *
	 * @param drawableTinted, the drawable to tint
	 * @param tintColor, the tinted color
	 */
	public static Drawable createIconDrawableColorWithPressedState(Drawable drawableTinted, int tintColor ){
		return createIconDrawableColorWithPressedState(drawableTinted, tintColor, true);
	}

    /**
     * A null input returns null. When tintStateFalse is false, the unpressed state keeps the
     * drawable's own colours and only the pressed state is tinted.
     */
    public static Drawable createIconDrawableColorWithPressedState(Drawable drawableTinted, int tintColor , boolean tintStateFalse ){

        Drawable finalDrawable = null;

        if( drawableTinted == null){
            return finalDrawable;
        }else {

            if (Utils.hasLollipop_API21()) {
                Drawable uncheckedDrawable = DrawableCompat.wrap(drawableTinted).mutate();
                // newDrawable().mutate() gives the pressed state its own instance with its own
                // state, so tinting one copy does not recolour the other.
                Drawable checkedDrawable = uncheckedDrawable.getConstantState().newDrawable().mutate();

                if(tintStateFalse){
                    DrawableCompat.setTint(uncheckedDrawable, tintColor);
                }
                DrawableCompat.setTint(checkedDrawable, UiUtils.getDarkenColor(tintColor));

                StateListDrawable stateListDrawable = new StateListDrawable();
                // The pressed state is added before the catch-all, because the first matching
                // entry wins.
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, checkedDrawable);
                stateListDrawable.addState(new int[]{}, uncheckedDrawable);
                stateListDrawable.setExitFadeDuration(100);

                finalDrawable = stateListDrawable;

            } else {
                finalDrawable = createIconDrawableColorWithPressedStateForPreLollipop(drawableTinted, tintColor);
            }

        }
        return finalDrawable;
	}

	public static Bitmap generateColorBitmap(int color) {
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		// A 2×2 bitmap filled with one colour, which suits uses where a stretched solid colour is
		// enough.
		Bitmap bitmap = Bitmap.createBitmap(2, 2, conf);
		Canvas canvas = new Canvas(bitmap);


		ColorDrawable colorDrawable = new ColorDrawable(color);
		colorDrawable.setBounds(0, 0, 2, 2);

		colorDrawable.draw(canvas);

		return bitmap;

	}

	public static ColorStateList generateColorStateList(int tintColor){

		// The pressed state gets the darkened colour. The empty state set is the default and must
		// stay last, since ColorStateList also picks the first match.
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_pressed},     // pressed
				new int[]{},
		};

		int[] colors = new int[] {
				UiUtils.getDarkenColor(tintColor),
				tintColor
		};

		return new ColorStateList(states, colors);
	}

	/**
	 * Scales the bitmap just enough to cover contentWidth×contentHeight, then places it using
	 * anchors from 0 to 1. For example, 100×100 into 200×100 gives scale 2 and a scaled size of
	 * 200×200. With anchorY 0.5, yOffset becomes 50 - 0.5×200 = -50, which keeps the middle band.
	 * A null bitmap returns null.
	 */
	public static Bitmap cropAnchorBitmap(Bitmap bitmap, float anchorX, float anchorY, int contentWidth, int contentHeight) {
		if(bitmap != null) {
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();

			// Scaling
			float widthDiff = (float) contentWidth / (float) bitmapWidth;
			float heightDiff = (float) contentHeight / (float) bitmapHeight;

			// Taking the larger ratio guarantees that both scaled dimensions are at least the
			// content size, so nothing is left uncovered.
			float scale = Math.max(widthDiff, heightDiff);
			float scaledWidth = scale * bitmapWidth;
			float scaledHeight = scale * bitmapHeight;

			// Offset
			float xOffset = (contentWidth - scaledWidth) * anchorX;
			float yOffset = (contentHeight - scaledHeight) * anchorY;

			// Corrective offset
			if (scale > 1) {
				if (widthDiff == scale) {
					yOffset = contentHeight / 2 - anchorY * scaledHeight;
				} else {
					xOffset = contentWidth / 2 - anchorX * scaledWidth;
				}
			}

			// Clamp the offsets so the scaled bitmap still covers the content
			if (yOffset > 0 || !(Math.abs(yOffset) + contentHeight > scaledHeight)) {
				// The offsets are clamped so that no edge of the scaled image lands inside the
				// content. With anchorY 1.0 in the example above, yOffset = 50 - 200 = -150. Since
				// 150 + 100 > 200, it becomes 100 - 200 = -100, which aligns the bottom edge.
				yOffset = (yOffset > 0) ? 0 : yOffset;
			} else {
				yOffset = contentHeight - scaledHeight;
			}
			if (xOffset > 0 || !(Math.abs(xOffset) + contentWidth > scaledWidth)) {
				xOffset = (xOffset > 0) ? 0 : xOffset;
			} else {
				xOffset = contentWidth - scaledWidth;
			}

			// creation bitmap
			Bitmap finalBitmap = Bitmap.createBitmap(contentWidth, contentHeight,
					(bitmap.getConfig() == null) ? Bitmap.Config.ARGB_8888 : bitmap.getConfig());

			// creation canvas
			Canvas canvas = new Canvas(finalBitmap);

			// drawing not scaled bitmap
			canvas.translate(xOffset, yOffset);
			// The order matters: translating before scaling keeps the offsets in content pixels,
			// not in scaled pixels.
			canvas.scale(scale, scale);
			canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

			return finalBitmap;
		}
		return bitmap;
	}

	/**
	 * This method checks the section's top component and returns a Boolean indicating if the first visible element in the content should start under navbar or not
	 * @param sectionId the section to check
	 * @param checkMarginTop whether the section's top margin must also be zero
	 */
	public static boolean shouldContentStartUnderNavbar(String sectionId, boolean checkMarginTop){
		// Content starts under the navbar only when the navbar is transparent, the section shows a
		// thumbnail and it has no categories. With checkMarginTop, its top margin must also be 0.
		if(checkMarginTop){
            return NavbarUtils.isNavbarTransparent(sectionId) && Settings.getGbsettingsSectionsShowthumb(sectionId) && ! Settings.getGbsettingsSectionsHasCategories(sectionId) && Settings.getGbsettingsSectionsMarginTop(sectionId, true)==0;
		}else
            return NavbarUtils.isNavbarTransparent(sectionId) && Settings.getGbsettingsSectionsShowthumb(sectionId) && ! Settings.getGbsettingsSectionsHasCategories(sectionId);
	}

	public static Drawable generateGradientBackground(GBSettingsGradient gradient) {
		// A PaintDrawable with a ShaderFactory asks the factory for a shader sized to the
		// drawable's bounds whenever they change, so the gradient always spans the view.
		ShapeDrawable.ShaderFactory shaderFactory = gradient.getShaderFactory();
		PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
		p.setShaderFactory(shaderFactory);
		return p;
	}

	public static Drawable generateGradientBackground(GBSettingsGradient gradient, int borderRadius) {
		ShapeDrawable.ShaderFactory shaderFactory = gradient.getShaderFactory();
        PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
        // borderRadius is given in pixels; 0 or less keeps square corners.
        if(borderRadius > 0)
            p.setCornerRadius(borderRadius);
        p.setShaderFactory(shaderFactory);
        return p;
	}

	public static Drawable generateOvalGradientBackground(GBSettingsGradient gradient) {
		ShapeDrawable.ShaderFactory shaderFactory = gradient.getShaderFactory();
		PaintDrawable p = new PaintDrawable();
		p.setShape(new OvalShape());
		p.setShaderFactory(shaderFactory);
		return p;
	}

	public static Drawable generateGradientRoundedBackground(GBSettingsGradient gradient) {
		ShapeDrawable.ShaderFactory shaderFactory = gradient.getShaderFactory();
		PaintDrawable p = new PaintDrawable();
		p.setShape(new RectShape());
		p.setShaderFactory(shaderFactory);
		// The corner radius is fixed at 3 dp, matching createRoundedBackground.
		p.setCornerRadius(UiUtils.convertDpToPixel(3));
		return p;
	}

    public static Drawable generateRectangleGradientBackground(GBSettingsGradient gradient, int plainColor, int borderRadius) {
        // The gradient is used when it is present and enabled. Otherwise a plain rectangle is
        // drawn, with borderRadius treated as raw pixels.
        if (gradient != null && gradient.isEnabled()) {
            return generateGradientBackground (gradient, borderRadius);
        } else return UiUtils.createRectangleBackground(plainColor, borderRadius);
    }

    public static Drawable generateOvalGradientOrPlainBackground(GBSettingsGradient gradient, int plainColor) {
        if (gradient != null && gradient.isEnabled()) {
            return generateOvalGradientBackground(gradient);
        } else return UiUtils.createOvalBackground(plainColor);
    }

	public static Drawable generateRoundedGradientBackground(GBSettingsGradient gradient, int plainColor) {
		// The fallback is a 3 dp rounded rectangle with a transparent 1 dp stroke.
		if (gradient != null && gradient.isEnabled()) {
			return generateGradientRoundedBackground(gradient);
		}else return UiUtils.createRoundedBackground(plainColor, Color.TRANSPARENT, true);
	}
	    /**
     * Create a styled background from a actual settings button
     *
     * @param context          target context
     * @param plainColor       plain color
     * @param gradient         gradient
     * @param black_wrap_plain a dimmed color for the tap behaviour
     * @param buttonStyle      button style
     * @return a background with a gradient if available and a color if not with tap behaviour
     */
    public static StateListDrawable createStyledBackground(Context context, int plainColor, GBSettingsGradient gradient, boolean black_wrap_plain, SettingsConstants.ButtonStyle buttonStyle) {

        // clickedDrawable stays null when the style is plain and black_wrap_plain is false; the
        // pressed and focused states are then not registered at all.
        Drawable normalDrawable = null;
        Drawable clickedDrawable = null;

        // The three LIGHT styles draw outlines: a 1 dp border in plainColor over a transparent
        // fill. They ignore the gradient. Their pressed state fills with plainColor at opacity
        // 0.2.
        if( buttonStyle == SettingsConstants.ButtonStyle.SQUARE_LIGHT || buttonStyle == SettingsConstants.ButtonStyle.ROUNDED_LIGHT || buttonStyle == SettingsConstants.ButtonStyle.SQUARE_ROUNDED_LIGHT ){

            normalDrawable = generateShape(context, buttonStyle);
            ((GradientDrawable)normalDrawable).setStroke(convertDpToPixel(1, context), plainColor);
            ((GradientDrawable)normalDrawable).setColor(Color.TRANSPARENT);
            if (black_wrap_plain) {
                clickedDrawable = generateShape(context, buttonStyle);
                ((GradientDrawable)clickedDrawable).setStroke(convertDpToPixel(1, context), plainColor);
                ((GradientDrawable)clickedDrawable).setColor(addOpacity(plainColor,0.2f));
            }
        } else {
            // For filled styles, an enabled gradient gives a normal gradient and a pressed
            // gradient with each stop darkened by 0.7. The pressed gradient is always built,
            // whatever the value of black_wrap_plain.
            if (gradient != null && gradient.isEnabled()) {
                normalDrawable = generateStyledGradientDrawable(context, buttonStyle, gradient, false);
                clickedDrawable = generateStyledGradientDrawable(context, buttonStyle, gradient, true);
            }else{
                normalDrawable = generateShape(context, buttonStyle);
                ((GradientDrawable)normalDrawable).setColor(plainColor);
                if (black_wrap_plain) {
                    clickedDrawable = generateShape(context, buttonStyle);
                    ((GradientDrawable) clickedDrawable).setColor(getDarkenColor(plainColor));
                }
            }
        }

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.setExitFadeDuration(100);
        // The activated state comes first, so an activated view keeps its normal look even while
        // pressed. After that, pressed and focused share the clicked look, and the empty catch-all
        // goes last.
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, normalDrawable);

        if (clickedDrawable != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, clickedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, clickedDrawable);
        }
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }

    /**
     * Corner radius by style: square has none, square-rounded has 5 dp and rounded has 25 dp. Each
     * call returns a new instance, so callers can set colours on it without affecting other
     * drawables.
     */
    public static GradientDrawable generateShape(Context context, SettingsConstants.ButtonStyle buttonStyle){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);

        switch (buttonStyle){
            case SQUARE_NORMAL:
            case SQUARE_LIGHT:
                break;
            case SQUARE_ROUNDED_NORMAL:
            case SQUARE_ROUNDED_LIGHT:
                drawable.setCornerRadius(convertDpToPixel(5, context));
                break;
            case ROUNDED_NORMAL:
            case ROUNDED_LIGHT:
                drawable.setCornerRadius(convertDpToPixel(25, context));
                break;
        }

        return drawable;
    }

    /**
     * The gradient is copied before its colours are changed, and setColors is applied to the copy
     * rather than to originalGradient.
     */
    private static Drawable generateStyledGradientDrawable(Context context, SettingsConstants.ButtonStyle buttonStyle, GBSettingsGradient originalGradient, boolean clickedState){

    	GBSettingsGradient gradient = new GBSettingsGradient(originalGradient);

		if(clickedState){
			int[] colors = gradient.getColors();
			int[] dimmedColors = new int[colors.length];
			for (int i=0; i<colors.length; i++){
				dimmedColors[i] = UiUtils.getDarkenColor(colors[i]);
			}
			gradient.setColors(dimmedColors);
		}

        // The corner radii match generateShape, so gradient and plain buttons of the same style
        // have the same outline.
        switch (buttonStyle){
            case SQUARE_NORMAL:
            case SQUARE_LIGHT:
                return gradient.generateDrawable();
            case SQUARE_ROUNDED_NORMAL:
            case SQUARE_ROUNDED_LIGHT:
                return gradient.generateDrawable(convertDpToPixel(5, context));
            case ROUNDED_NORMAL:
            case ROUNDED_LIGHT:
                return gradient.generateDrawable(convertDpToPixel(25, context));
        }

        return gradient.generateDrawable();
    }

	public static Drawable getGradientOrColorDrawable(GBSettingsGradient gradient, int fallbackColor) {
		// A disabled or missing gradient gives an unshaped solid colour drawable.
		if (gradient != null && gradient.isEnabled()) {
			return gradient.generateDrawable();
		} else return new ColorDrawable(fallbackColor);
	}

    /**
     * Create a styled background from a actual settings button
     *
     * @param context target context
     * @param button settings button
     * @return a background with a gradient if available and a color if not
     * 
     */
    public static StateListDrawable createStyledBackground(Context context, GBSettingsButton button) {
        
        // A null button or a null background returns an empty StateListDrawable, which draws
        // nothing.
        StateListDrawable result = new StateListDrawable();
        
        if(button != null){
            
            GBSettingsBackground background = button.getBackground();
            
            if(background != null){
                
                SettingsConstants.ButtonStyleV2 style = button.getStyle();

                GBSettingsGradient gradient = background.getGradient();

                Drawable normalDrawable;
                Drawable clickedDrawable;
                Drawable selectedDrawable = null;

                // With an enabled gradient, the border and selected-state colours still apply only
                // through the selected drawable below. The normal and pressed gradient drawables
                // get no stroke.
                if (gradient != null && gradient.isEnabled()) {
                    normalDrawable = generateStyledGradientDrawable(context, style, gradient, false);
                    clickedDrawable = generateStyledGradientDrawable(context, style, gradient, true);
                } else {

                    normalDrawable = generateShape(context, style);
                    clickedDrawable = generateShape(context, style);

                    if(button.getBorderColor() != Color.TRANSPARENT){
                        ((GradientDrawable) normalDrawable).setStroke(convertDpToPixel(1, context), button.getBorderColor());
                        ((GradientDrawable) clickedDrawable).setStroke(convertDpToPixel(1, context), button.getBorderColor());
                    }


                    ((GradientDrawable) normalDrawable).setColor(background.getColor());
                    // A transparent background cannot be darkened, so the pressed state instead
                    // fills with the border colour at opacity 0.2. It falls back to the title font
                    // colour when there is no border colour, and to transparent when there is also
                    // no title font.
                    if(background.getColor()== Color.TRANSPARENT){
                        int titleColor=button.getTitleFont() != null? button.getTitleFont().getColor():Color.TRANSPARENT;
                        ((GradientDrawable)clickedDrawable).setColor(
                                addOpacity(
                                        (button.getBorderColor()!=Color.TRANSPARENT)? button.getBorderColor()
                                                :titleColor,0.2f)
                        );

                    }else {
                        ((GradientDrawable)clickedDrawable).setColor(getDarkenColor(background.getColor()));
                    }

                }

                // A selected look is built only when a selected fill or selected border is
                // configured. Its fill is the selected colour even when only the border was set.
                if(background.getSelectedColor() != Color.TRANSPARENT || button.getSelectedBorderColor() != Color.TRANSPARENT) {
                    selectedDrawable =generateShape(context, style);
                    if(button.getSelectedBorderColor() != Color.TRANSPARENT)
                        ((GradientDrawable) selectedDrawable).setStroke(convertDpToPixel(1, context), button.getSelectedBorderColor());
                    ((GradientDrawable) selectedDrawable).setColor(background.getSelectedColor());
                }
                
                result = new StateListDrawable();
                result.setExitFadeDuration(100);
                // The state order is activated, pressed, focused, selected, then the catch-all.
                // Because the first match wins, a pressed and selected view shows the pressed
                // look.
                result.addState(new int[]{android.R.attr.state_activated}, normalDrawable);
                
                if(clickedDrawable != null){
                    result.addState(new int[]{android.R.attr.state_pressed}, clickedDrawable);
                    result.addState(new int[]{android.R.attr.state_focused}, clickedDrawable);
                    if(selectedDrawable != null){
                        result.addState(new int[]{android.R.attr.state_selected}, selectedDrawable );
                    }
                }
                
                result.addState(new int[]{}, normalDrawable);
            }
        }
        
        return result;
    }
    
    /**
     * The same radii as the ButtonStyle version, mapped onto the three V2 styles.
     */
    private static GradientDrawable generateShape(Context context, SettingsConstants.ButtonStyleV2 buttonStyle){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);

        switch (buttonStyle){
            case NORMAL:
                break;
            case SQUARE_ROUNDED:
                drawable.setCornerRadius(convertDpToPixel(5, context));
                break;
            case ROUNDED:
                drawable.setCornerRadius(convertDpToPixel(25, context));
                break;
        }

        return drawable;
    }

    private static Drawable generateStyledGradientDrawable(Context context, SettingsConstants.ButtonStyleV2 buttonStyle, GBSettingsGradient originalGradient, boolean clickedState){
        
        Drawable result = null;
        
    	// The copy keeps the darkened colours off the caller's gradient, just as in the
    	// ButtonStyle overload. Unknown styles fall through to the square gradient.
    	GBSettingsGradient gradient = new GBSettingsGradient(originalGradient);

		if(clickedState){
			int[] colors = gradient.getColors();
			int[] dimmedColors = new int[colors.length];
			for (int i=0; i<colors.length; i++){
				dimmedColors[i] = UiUtils.getDarkenColor(colors[i]);
			}
			gradient.setColors(dimmedColors);
		}

        switch (buttonStyle){
            case SQUARE_ROUNDED:
                result = gradient.generateDrawable(convertDpToPixel(5, context));
                break;
            case ROUNDED:
                result = gradient.generateDrawable(convertDpToPixel(25, context));
                break;
            case NORMAL:
            default:
                result = gradient.generateDrawable();
                break;
        }
        
        return result;
    }

	/**
	 * Adds up getTop along the parent chain until parent is reached. For example, a child at top
	 * 10 inside a container at top 40 inside parent gives 50. If parent is not an ancestor, the
	 * walk goes on until the chain ends. A null child or parent gives 0.
	 */
	public static int calculateTopOffsetChildToParent(View child, View parent) {
		int result = 0;
		if(child != null && parent != null) {
			View current = child;

			while (current.getParent() != null && !current.equals(parent)) {
				result = result + current.getTop();
				current = (View) current.getParent();
			}
		}

		return result;
	}

	public static void increaseTouchArea(View view) {
		increaseTouchArea(view, UiUtils.convertDpToPixel(5f));
	}

	/**
	 * Replaces all four paddings with density and shrinks each margin by the same amount, floored
	 * at 0. For example, a margin of 8 with a density of 15 becomes 0. The tappable area grows
	 * while the view stays roughly in place.
	 */
	public static void increaseTouchArea(View view, int density) {
		if(view != null){
			view.setPadding(density, density, density, density);
			if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams viewMarginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
				viewMarginParams.leftMargin = Math.max(viewMarginParams.leftMargin - density, 0);
				viewMarginParams.topMargin = Math.max(viewMarginParams.topMargin - density, 0);
				viewMarginParams.rightMargin = Math.max(viewMarginParams.rightMargin - density, 0);
				viewMarginParams.bottomMargin = Math.max(viewMarginParams.bottomMargin - density, 0);
			}
		}
	}

	public static Bitmap generateSettingsIconBitmap(String iconKey){
        // The icon is built from its key alone, and bitmap lookup is delegated to DataManager.
        GBIcon icon = new GBIcon();
        icon.setIconKey(iconKey);
        return DataManager.instance().getSettingsIcon(icon);
    }

    public static Bitmap generateSettingsColoredIconBitmap(String iconKey, int color){
        GBIcon icon = new GBIcon();
        icon.setIconKey(iconKey);
        // Same lookup as generateSettingsIconBitmap, with the requested colour set on the GBIcon
        // before the request.
        icon.setColor(color);
        return DataManager.instance().getSettingsIcon(icon);
    }

    // Below API 30, the hidden Activity.convertToTranslucent is called through reflection
	public static void setActivityTransparent(Activity activity) {
		// A null activity is ignored. From API 30, the public setTranslucent is used.
		if(activity == null){
			return;
		}
		
		if (Utils.has_API30()) {
			activity.setTranslucent(true);
		} else {
			try {
				Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
				getActivityOptions.setAccessible(true);
				Object options = getActivityOptions.invoke(activity);

				Class<?>[] classes = Activity.class.getDeclaredClasses();
				Class<?> translucentConversionListenerClazz = null;
				for (Class<?> clazz : classes) {
					// The nested listener class is found by matching part of its simple name. If
					// it is not found, the lookup below uses a null parameter type and throws,
					// which the catch block absorbs.
					if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
						translucentConversionListenerClazz = clazz;
					}
				}
				Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
						translucentConversionListenerClazz, 
						ActivityOptions.class);
				convertToTranslucent.setAccessible(true);
				// A null listener is passed along with the activity's own options, retrieved just
				// above.
				convertToTranslucent.invoke(activity, null, options);
			} catch (Throwable t) {
				// ignored, the hidden API may not be available
			}
		}
		
		// In every path, including a failed reflective call, the window's decor background is
		// cleared so whatever lies behind the activity can show through.
		activity.getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
	}
	
	public static Bitmap getBitmapFromView(View view) {
	    //Define a bitmap with the same size as the view
	    Bitmap bitmap = null; 
	    
	    try {
	        // A view that has not been laid out has width or height 0, which makes createBitmap
	        // throw. The error is logged and null is returned.
	        bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Config.ARGB_8888);
	        //Bind a canvas to it
	        Canvas canvas = new Canvas(bitmap);
	        //draw the view on the canvas
	        view.draw(canvas);
	    } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
            return null;
        }
	    
	    //return the bitmap
	    return bitmap;
	}
}
