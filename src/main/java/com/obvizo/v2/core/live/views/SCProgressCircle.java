package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress drawn around the play button of the live players: a filled disc, a ring, and an
 * arc in the border colour that turns while the stream is loading (spin / stopSpinning).
 */
public class SCProgressCircle extends View {

    /** Degrees the arc moves at each frame. */
    private static final int SPIN_STEP = 6;
    /** Length of the turning arc, in degrees. */
    private static final int ARC_LENGTH = 90;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    private int mBarWidth;
    private int mProgress = 0;
    private boolean mIsSpinning = false;

    public SCProgressCircle(Context context) {
        super(context);
    }

    public SCProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SCProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param fillColor   colour of the disc inside the ring
     * @param backColor   colour of the ring
     * @param borderColor colour of the turning arc
     * @param barWidth    width of the ring and of the arc, in pixels
     */
    public void initUI(int fillColor, int backColor, int borderColor, int barWidth) {
        mBarWidth = barWidth;

        mFillPaint.setColor(fillColor);
        mFillPaint.setStyle(Paint.Style.FILL);

        mBackPaint.setColor(backColor);
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(barWidth);

        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(barWidth);
        mBorderPaint.setStrokeCap(Paint.Cap.ROUND);

        invalidate();
    }

    public void spin() {
        mIsSpinning = true;
        postInvalidate();
    }

    public void stopSpinning() {
        mIsSpinning = false;
        mProgress = 0;
        postInvalidate();
    }

    public boolean isSpinning() {
        return mIsSpinning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mBarWidth / 2f;
        mBounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);

        canvas.drawArc(mBounds, 0, 360, false, mFillPaint);
        canvas.drawArc(mBounds, 0, 360, false, mBackPaint);

        if (mIsSpinning) {
            canvas.drawArc(mBounds, mProgress - 90, ARC_LENGTH, false, mBorderPaint);
            mProgress = (mProgress + SPIN_STEP) % 360;
            postInvalidateOnAnimation();
        }
    }
}
