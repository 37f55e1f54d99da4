package com.obvizo.v2.core.forms.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * Used to create objects for Forms fields.
 */
public class FormFactory {

    /**
     * Creates a {@link GradientDrawable} for a form field widget with the given parameters.
     * @param context The context.
     * @param fillColor The Background color.
     * @param borderColor The Border color.
     * @param hasOvalShape Whether the corners are rounded.
     * @return The {@link GradientDrawable} for the background of the form field widget.
     */
    public static GradientDrawable createFieldBackground(Context context, int fillColor,
                                                         int borderColor, boolean hasOvalShape) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);

        // The corner radius is 3 dp, applied only when hasOvalShape is set; otherwise the corners
        // stay square.
        if (hasOvalShape) {
            drawable.setCornerRadius(UiUtils.convertDpToPixel(3.0F, context));
        }
        // The stroke is 1 dp, converted to pixels for the screen density, so the border keeps the
        // same physical width on every device.
        drawable.setStroke(UiUtils.convertDpToPixel(1.0F, context), borderColor);
        drawable.setColor(fillColor);

        return drawable;
    }
}
