/*
 * Draws its image as a square with rounded corners, up to a full circle, centred in the view. On
 * the first draw after a new image is set, the bitmap is taken from a BitmapDrawable or from the
 * second layer of a TransitionDrawable. It is then copied, either cropped to a square or scaled
 * onto a custom background, and cached in mBitmap. Later draws reuse the cache until
 * setImageDrawable or setImageBitmap clears it. The rectangles and paint used for this are static
 * and shared by every instance.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

public class RoundedImageView extends GBImageView {
    private Drawable mCustomBackground;
    private Bitmap mBitmap;
    /**
     * Fraction of half the target size used as the corner radius, kept in [0,1]; the default is
     * 0.5, and 1 gives a circle.
     */
    private float mRadius = 0.5f;
    private int mImagePadding = 0;

    /**
     * Static, so all instances and both bitmap helpers write to the same objects during each call.
     */
    private static final RectF mRectF = new RectF();
    private static final Rect mRect = new Rect();
    private static final Paint mPaint = new Paint();

    public RoundedImageView(Context context) {
        super(context);
        initView();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Sets the flags on the shared paint again for each new instance.
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
    }

    public void setImageRadius(float radius) {
        // Clamps the value: -0.2 becomes 0 and 1.5 becomes 1.
        mRadius = (radius < 0) ? 0F : radius;
        mRadius = (mRadius > 1) ? 1F : mRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            Drawable drawable = getDrawable();
            // A radius of 0, an unmeasured view or a missing drawable falls back to plain
            // ImageView drawing and leaves the cache empty, so processing is tried again on the
            // next draw.
            if (mRadius == 0 || getWidth() == 0 || getHeight() == 0 || drawable == null) {
                super.onDraw(canvas);
                return;
            }

            if (drawable instanceof TransitionDrawable) {
                // Index 1 is the second layer of the transition; a layer that is not a bitmap
                // leaves mBitmap null, and drawing falls back below.
                Drawable d0 = ((TransitionDrawable) drawable).getDrawable(1);
                mBitmap = (d0 instanceof BitmapDrawable) ? ((BitmapDrawable) d0).getBitmap() : null;
            }
            else if (drawable instanceof BitmapDrawable) {
                try {
                    mBitmap = ((BitmapDrawable) drawable).getBitmap();
                } catch (ClassCastException e) {
                }
            }
            if (mBitmap == null) {
                super.onDraw(canvas);
                return;
            }

            // Makes a mutable ARGB_8888 copy; copy returns null when the conversion is not
            // supported, which the next check handles.
            mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
            int w = getWidth();
            if (mBitmap == null) {
                super.onDraw(canvas);
                return;
            }

            // The target size is the view width minus the padding on both sides; for width 120 and
            // padding 10 it is 100. A custom background selects the scaled path; otherwise the
            // image is cropped.
            if (mCustomBackground != null) {
                mBitmap = getScaledBitmap(mBitmap, (w - mImagePadding * 2), mRadius);
            }
            else {
                mBitmap = getCroppedBitmap(mBitmap, (w - mImagePadding * 2), mRadius);
            }
        }
        // Centres the cached bitmap on the measured size; for example, a 100 pixel bitmap in a 120
        // pixel view is drawn at 10.
        canvas.drawBitmap(mBitmap, (getMeasuredWidth()/2) - (mBitmap.getWidth()/2), (getMeasuredHeight()/2)-mBitmap.getHeight()/2, null);
    }

    public void setImagePadding(int imagePadding) {
        mImagePadding = imagePadding;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mBitmap = null;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        mBitmap = null;
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // Any ordinary background call drops the custom background, so the next rebuild uses
        // cropping.
        mCustomBackground = null;
    }

    public void setCustomBackground(Drawable drawable) {
        // Does not clear mBitmap, so the new background takes effect only when an image is next
        // set and processed.
        mCustomBackground = drawable;
    }

    private final Rect rectSrc = new Rect();
    private final Rect rectDst = new Rect();

    public Bitmap getScaledBitmap(Bitmap bitmap, int size, float rayon) {

        // Derived from the square's diagonal: for size 100, (141.42 - 100) / 2 truncates to 20.
        int addPixel = (int)(((Math.sqrt(2) * size) - size) / 2);
        // Scaling is skipped when either side already equals the size. In portrait, 200 by 400
        // with size 100 becomes 80 by 180.
        if((bitmap.getWidth() == size) || (bitmap.getHeight() == size)){
            // already at the target size
        }
        else {
            if(bitmap.getHeight() >= bitmap.getWidth()){
                bitmap = Bitmap.createScaledBitmap(bitmap, size - addPixel, (size * bitmap.getHeight() / bitmap.getWidth()) - addPixel, true);
            }
            else{
                bitmap = Bitmap.createScaledBitmap(bitmap, (size * bitmap.getWidth() / bitmap.getHeight() - addPixel), size - addPixel, true);
            }
        }

        Bitmap output = Bitmap.createBitmap(size,
                size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        mRectF.set(0,0,size, size);
        mRect.set(0,0,size, size);
        rectSrc.set(0,0,bitmap.getWidth(),bitmap.getHeight() );
        // rectDst has the bitmap's width and height, moved to the computed left and top.
        rectDst.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Left and top are (size - side) / 2 + addPixel / 2. For width 80 and size 100, left is 10
        // + 10 = 20; for height 180, top is -40 + 10 = -30.
        rectDst.offset((size-bitmap.getWidth())/2+addPixel/2,(size-bitmap.getHeight())/2+addPixel/2);

        canvas.drawARGB(0, 0, 0, 0);
        // size / 2 uses integer division before the multiply: size 100 with rayon 0.5 gives a
        // corner radius of 25, and rayon 1 gives 50, a circle.
        float r = (size / 2) * rayon;
        canvas.drawRoundRect(mRectF, r, r, mPaint);

        // SRC_IN is set on the shared paint after the square is painted and is cleared again
        // before returning.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        if (mCustomBackground != null)
        {
            mCustomBackground.setBounds(mRect);
            mCustomBackground.draw(canvas);
        }

        // Drawn with no paint, stretched from its full bounds into rectDst.
        canvas.drawBitmap(bitmap, rectSrc, rectDst, null);
        mPaint.setXfermode(null);

        return output;
    }


    public static Bitmap getCroppedBitmap(Bitmap bitmap, int size, float rayon)
    {
        // Rescaling is skipped only when both sides already equal the size. A 200 by 300 bitmap
        // with size 100 is scaled to 100 by 150, and the middle 100 rows starting at y = 25 are
        // kept.
        if ((bitmap.getWidth() == size) && (bitmap.getHeight() == size))
        {
            // already at the target size
        }
        else
        {
            if (bitmap.getHeight() >= bitmap.getWidth())
            {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size * bitmap.getHeight() / bitmap.getWidth(), true);
                bitmap = Bitmap.createBitmap(scaled, 0, (scaled.getHeight() / 2) - (scaled.getWidth() / 2),
                        scaled.getWidth(), scaled.getWidth());
            }
            else
            {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size * bitmap.getWidth() / bitmap.getHeight(), size, true);
                bitmap = Bitmap.createBitmap(scaled, (scaled.getWidth() / 2) - (scaled.getHeight() / 2), 0, scaled.getHeight(),
                        scaled.getHeight());
            }
        }

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        mRectF.set(0, 0, size, size);
        mRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

        canvas.drawARGB(0, 0, 0, 0);
        float r = (size / 2) * rayon;
        // Draws the rounded-square mask; with SRC_IN on the paint, the bitmap drawn next keeps
        // only the pixels inside it.
        canvas.drawRoundRect(mRectF, r, r, mPaint);

        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, mRect, mRectF, mPaint);
        mPaint.setXfermode(null);

        return output;
    }

}
