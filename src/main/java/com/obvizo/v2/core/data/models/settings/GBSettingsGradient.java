/*
 * Describes a linear colour gradient: an enabled flag, an int colour list, and start and end
 * points given as fractions of the area to fill. JSON is parsed once into these fields. They are
 * then turned into Android LinearGradient shaders, either scaled to a width and height or placed
 * inside a rectangle, and into drawables through UiUtils. A gradient needs at least two colours to
 * count as valid or enabled. Points default to a horizontal line across the vertical middle, from
 * (0, 0.5) to (1, 0.5).
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

public class GBSettingsGradient implements Serializable {
    private boolean isEnabled;
    private int[] colors;
    private float startPointX;
    private float startPointY;
    private float endPointX;
    private float endPointY;

    // Private constants
    private final float DEFAULT_START_POINT_X = 0f;
    private final float DEFAULT_START_POINT_Y = 0.5f;
    private final float DEFAULT_END_POINT_X = 1f;
    private final float DEFAULT_END_POINT_Y = 0.5f;

    public GBSettingsGradient() {
        setDefaultValues();
    }

    public GBSettingsGradient(JsonNode gradientNode) {
        setDefaultValues();
        if (gradientNode != null) {
            isEnabled = Settings.getBool(gradientNode, "enabled", false);
            colors = getColorsInt(Settings.getStringArray(gradientNode, "colors"));

            JsonNode startPointNode = Settings.getObject(gradientNode, "startPoint");
            if (startPointNode != null) {
                // A point object that lacks "x" or "y" gets 0 for that coordinate, not the
                // defaults used when the whole object is missing.
                startPointX = Settings.getFloat(startPointNode, "x", 0f);
                startPointY = Settings.getFloat(startPointNode, "y", 0f);
            } else {
                startPointX = DEFAULT_START_POINT_X;
                startPointY = DEFAULT_START_POINT_Y;
            }

            JsonNode endPointNode = Settings.getObject(gradientNode, "endPoint");
            if (endPointNode != null) {
                endPointX = Settings.getFloat(endPointNode, "x", 0f);
                endPointY = Settings.getFloat(endPointNode, "y", 0f);
            } else {
                endPointX = DEFAULT_END_POINT_X;
                endPointY = DEFAULT_END_POINT_Y;
            }
        } else {
            setDefaultValues();
        }
    }

    /**
     * The colours array is shared with oldGradient rather than copied, so changing an element
     * through either instance changes both.
     */
    public GBSettingsGradient(GBSettingsGradient oldGradient) {
        isEnabled = oldGradient.isEnabled();
        colors = oldGradient.getColors();
        startPointX = oldGradient.getStartPointX();
        startPointY = oldGradient.getStartPointY();
        endPointX = oldGradient.getEndPointX();
        endPointY = oldGradient.getEndPointY();
    }

    private void setDefaultValues() {
        isEnabled = false;
        colors = new int[0];
        startPointX = DEFAULT_START_POINT_X;
        startPointY = DEFAULT_START_POINT_Y;
        endPointX = DEFAULT_END_POINT_X;
        endPointY = DEFAULT_END_POINT_Y;
    }

    public boolean isEnabled() {
        // Requires both the flag and at least two colours; a single colour with enabled set to
        // true reports false.
        return (this.isEnabled && this.colors.length > 1);
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public int[] getColors() {
        return colors;
    }

    /**
     * Produces one int per string at the same index. A string that Color.parseColor rejects leaves
     * 0 at its index and the loop carries on, so the output length always equals the input length.
     */
    public int[] getColorsInt(String[] colorStrings) {
        int[] colors = new int[colorStrings.length];
        for (int i = 0; i < colorStrings.length; i++) {
            try {
                colors[i] = Color.parseColor(colorStrings[i]);
            } catch (Exception ex) {
            }
        }
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public float getStartPointX() {
        return startPointX;
    }

    public void setStartPointX(float startPointX) {
        this.startPointX = startPointX;
    }

    public float getStartPointY() {
        return this.startPointY;
    }

    public void setStartPointY(float startPointY) {
        this.startPointY = startPointY;
    }

    public float getEndPointX() {
        return endPointX;
    }

    public void setEndPointX(float endPointX) {
        this.endPointX = endPointX;
    }

    public float getEndPointY() {
        return endPointY;
    }

    public void setEndPointY(float endPointY) {
        this.endPointY = endPointY;
    }

    /**
     * Scales the fractional points by the given size. With the defaults and a width of 200 and
     * height of 100, the line runs from (0, 50) to (200, 50). MIRROR tiling reflects the colours
     * beyond the end points.
     */
    public LinearGradient getLinearGradient(float width, float height) {
        float x1 = (width * startPointX);
        float y1 = (height * startPointY);
        float x2 = (width * endPointX);
        float y2 = (height * endPointY);

        return new LinearGradient(x1, y1, x2, y2, getColors(), null, Shader.TileMode.MIRROR);
    }

    public LinearGradient getLinearGradientForCoordinates(float left, float top, float right, float bottom) {
        // The line starts at left-top to right-bottom and each coordinate moves only for the exact
        // values checked below; any other value, such as 0.25, leaves that coordinate at its
        // starting edge.
        float y1 = top;
        float x1 = left;
        float x2 = right;
        float y2 = bottom;

        // Only the exact values 0, 0.5 and 1 are mapped to the edges or the middle. The 0.5 case
        // is measured from left, so a rect from left 10 to right 110 gives x1 = 60.
        if (startPointX == 1f)
            x1 = right;
        else if (startPointX == 0.5)
            x1 = left + (right - left) * startPointX;
        // For the end point the special value is 0 rather than 1, because the end already starts
        // at right and bottom. The defaults on a rect from 10 to 110 across and 0 to 40 down give
        // a line from (10, 20) to (110, 20).
        if (endPointX == 0f)
            x2 = left;
        else if (endPointX == 0.5)
            x2 = left + (right - left) * endPointX;
        if (startPointY == 1f)
            y1 = bottom;
        else if (startPointY == 0.5)
            y1 = top + (bottom - top) * startPointY;
        if (endPointY == 0f)
            y2 = top;
        else if (endPointY == 0.5)
            y2 = top + (bottom - top) * endPointY;

        return new LinearGradient(x1, y1, x2, y2, getColors(), null, Shader.TileMode.MIRROR);
    }

    /**
     * Returns null when there are fewer than two colours. Otherwise the factory rebuilds the
     * shader at each new size, so the gradient follows the shape's bounds.
     */
    public ShapeDrawable.ShaderFactory getShaderFactory() {
        if (isValid()) {
            return new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    return getLinearGradient(width, height);
                }
            };
        } else
            return null;
    }

    public Drawable generateDrawable() {
        return UiUtils.generateGradientBackground(this);
    }

    public Drawable generateDrawable(float cornerRadiusInDp) {
        // Relies on UiUtils returning a PaintDrawable; the radius is passed on unchanged.
        PaintDrawable drawable = (PaintDrawable) UiUtils.generateGradientBackground(this);
        drawable.setCornerRadius(cornerRadiusInDp);
        return drawable;
    }

    public Drawable generateDrawable(float cornerRadiusInDp, int borderColor) {
        PaintDrawable drawable = (PaintDrawable) UiUtils.generateGradientBackground(this);
        drawable.setCornerRadius(cornerRadiusInDp);
        // A transparent border skips the stroke entirely. Any other colour turns the paint into a
        // stroke of that colour, 1dp wide converted to pixels.
        if (borderColor != Color.TRANSPARENT) {
            drawable.getPaint().setStyle(Paint.Style.STROKE);
            drawable.getPaint().setColor(borderColor);
            drawable.getPaint().setStrokeWidth(UiUtils.convertDpToPixel(1f));
        }

        return drawable;
    }

    // MAKE A OVAL
    public Drawable generateOvalDrawable() {
        return UiUtils.generateOvalGradientBackground(this);
    }

    /**
     * Unlike isEnabled, this ignores the enabled flag and checks only that at least two colours
     * exist.
     */
    public boolean isValid() {
        return getColors() != null && getColors().length > 1;
    }
}
