/*
 * Shows a bitmap cropped around an anchor point to exactly the view's laid-out size.
 * setImageDrawable keeps each incoming bitmap and crops it with UiUtils.cropAnchorBitmap once
 * width and height are known; before that, the bitmap is stored but not shown. A global layout
 * listener re-applies the stored bitmap when a size appears, then removes itself.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

public class CustomCropImageView extends ImageView {
    private static final String TAG = CustomCropImageView.class.getSimpleName();

    /**
     * Crop anchor as fractions of the bitmap; 0.5 and 0.5 keep the centre.
     */
    private float mXAnchorPercentage = 0.5f;
    private float mYAnchorPercentage = 0.5f;

    /**
     * Uncropped source, kept so a crop can be redone once the view has a size.
     */
    private Bitmap mOriginalBitmap;

    private int globalImageHeight = 0;
    private int globalImageWidth = 0;

    public CustomCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    public CustomCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public CustomCropImageView(Context context) {
        super(context);
        initUI();
    }

    private void initUI() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    globalImageHeight = getHeight();
                    globalImageWidth = getWidth();
                    if(mOriginalBitmap != null) {
                        // setImageBitmap passes through setImageDrawable, so the stored bitmap is
                        // cropped now that a size is known.
                        setImageBitmap(mOriginalBitmap);
                    }
                    // Runs once a non-zero size is known; later size changes do not crop again.
                    if(globalImageHeight > 0 && globalImageWidth > 0) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }catch (Exception ex) {
                    GBLog.e(TAG, ex.getMessage(), ex);
                }
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        boolean setDrawable = true;
        // Non-bitmap drawables, including null, pass through unchanged; a BitmapDrawable without a
        // bitmap is dropped.
        if(drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) {
                mOriginalBitmap = bitmapDrawable.getBitmap();
                if(globalImageHeight > 0 && globalImageWidth > 0) {
                    Bitmap bitmap = UiUtils.cropAnchorBitmap(mOriginalBitmap, mXAnchorPercentage, mYAnchorPercentage, globalImageWidth, globalImageHeight);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                }else {
                    // Before layout the bitmap is only stored; the layout listener shows it later.
                    setDrawable = false;
                }
            }else {
                setDrawable = false;
            }
        }
        if(setDrawable) {
            super.setImageDrawable(drawable);
        }
    }
}
