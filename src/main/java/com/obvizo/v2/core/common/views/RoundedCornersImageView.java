/*
 * Clips the image to a rounded rectangle whose corner radius is set through setCornerRadius. The
 * clip path is rebuilt when the radius changes and whenever the view size changes. onDraw clips
 * the canvas to this path before the normal image drawing.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RoundedCornersImageView extends ImageView
{
    private int radius;
    private Path roundedPath;

    public RoundedCornersImageView(Context context)
    {
        super(context);
        init();
    }

    public RoundedCornersImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public RoundedCornersImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // disable hardware acceleration
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setCornerRadius(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        if (w != oldw || h != oldh)
        {
            // Rebuilt with the stored radius so that the path matches the new bounds.
            roundedPath = new Path();
            roundedPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
        }
    }

    public int getRounded()
    {
        return radius;
    }

    public void setCornerRadius(int radius)
    {
        this.radius = radius;
        // Before layout, getWidth and getHeight are 0, so the path stays empty until onSizeChanged
        // supplies the real size.
        roundedPath = new Path();
        roundedPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Everything the ImageView draws afterwards is limited to the rounded path.
        canvas.clipPath(roundedPath);
        super.onDraw(canvas);
    }
}
