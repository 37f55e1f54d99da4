/*
 * Shows an image through one Matrix that touch gestures edit. A ScaleGestureDetector turns pinches
 * into zoomBy calls, and a GestureDetector turns double taps into zoomBy, drags into translations,
 * and taps or long presses into listener calls. The zoom is tracked in mCurrentZoom, clamped
 * between 1 and 4, apart from the matrix. Each zoom or drag is followed by keepImageInView and
 * setImageMatrix. Setting a drawable or resizing the view resets to the fitted, centered image.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image that can be zoomed with two fingers or a double tap, and moved while zoomed. At zoom 1 the
 * image fits the view (centered).
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    /**
     * Zoom a double tap jumps to from zoom 1; a double tap while zoomed goes back to 1.
     */
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    public interface ImageTouchListener {
        void setOnLongPress();

        void setOnClick();
    }

    /**
     * Maps drawable coordinates to view coordinates. fitImage rebuilds it from scratch; otherwise
     * it is only post-multiplied by scales and translations.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Zoom relative to the fitted image, kept in step with the matrix's scale by zoomBy; the
     * matrix is never read back to find it.
     */
    private float mCurrentZoom = MIN_ZOOM;
    private ImageTouchListener mListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type is what makes setImageMatrix take effect; with another scale type
        // the view would place the image itself.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets GestureDetector go on to report the scrolls,
                // taps and double taps of this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.setOnClick();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mListener != null) {
                    mListener.setOnLongPress();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the zoom. At zoom 1 the factor is 2.5/1 = 2.5. At zoom 3 it is 1/3,
                // which gives zoom 1 in zoomBy and so a refit.
                float target = mCurrentZoom > MIN_ZOOM ? MIN_ZOOM : DOUBLE_TAP_ZOOM;
                zoomBy(target / mCurrentZoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At zoom 1 drags are ignored, so the fitted image stays put and the parent's
                // interception is not blocked.
                if (mCurrentZoom > MIN_ZOOM) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    keepImageInView();
                    setImageMatrix(mMatrix);
                }
                return true;
            }
        });
    }

    public void setListener(ImageTouchListener listener) {
        mListener = listener;
    }

    /**
     * 1 when the image fits the view, more when zoomed in.
     */
    public float getCurrentZoom() {
        return mCurrentZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Both detectors get every event, so a pinch and a drag can act on the same sequence.
        mGestureDetector.onTouchEvent(event);
        // While zoomed the image keeps the gesture (the parent must not page or drag).
        if (mCurrentZoom > MIN_ZOOM && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consumes the event, so the later events of the gesture keep arriving here, even
        // at zoom 1.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Back to zoom 1: the image scaled to fit the view and centered.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // The zoom is reset even when there is nothing to fit yet, so a later drawable or size
        // starts from zoom 1.
        mCurrentZoom = MIN_ZOOM;
        // With no drawable, no laid-out size or no intrinsic size (a color drawable reports -1),
        // the matrix is left as it was.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER scales uniformly until one side fills the view and centers the other side. A
        // 200x100 image in a 400x400 view is scaled 2x to 400x200 and shifted down by 100.
        mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the product to the range 1 to 4. At zoom 3 a pinch factor of 2 gives 4, not 6.
        float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mCurrentZoom * factor));
        // Landing on 1 refits from scratch instead of scaling, which also drops any translation
        // left by drags.
        if (newZoom == MIN_ZOOM) {
            fitImage();
            return;
        }
        // The factor actually applied after clamping (4/3 in the example above), so the matrix
        // scale stays equal to mCurrentZoom times the fit scale.
        float appliedFactor = newZoom / mCurrentZoom;
        mCurrentZoom = newZoom;
        mMatrix.postScale(appliedFactor, appliedFactor, focusX, focusY);
        keepImageInView();
        setImageMatrix(mMatrix);
    }

    /**
     * Stops the image edges from leaving the view's edges (or centers a side smaller than the view).
     */
    private void keepImageInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The image's current on-screen bounds, found by mapping its intrinsic rect through the
        // matrix.
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        // A side no wider than the view is centered; a wider one is pulled so no gap shows at its
        // edges. With a view width of 400 and an 800-wide image whose left is at 50, dx = -50.
        if (bounds.width() <= getWidth()) {
            dx = (getWidth() - bounds.width()) / 2 - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2 - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }
}
