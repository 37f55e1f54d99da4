package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImageView that is always square (width = height)
 * 
 * @deprecated This class should be replaced by the dynamic attribute "squareSizeEnabled" of {@link GBImageView} from
 *             the xml
 */
@Deprecated
public class SquareImageView extends GBImageView {

    /**
     * Constructor
     * 
     * @param context Context
     */
    public SquareImageView(Context context) {
        super(context);
        // The square behaviour is set on every constructor path.
        setSquareSizeEnabled(true);
    }

    /** @see View#View(Context, AttributeSet) */
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSquareSizeEnabled(true);
    }

    /** @see View#View(Context, AttributeSet, int) */
    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSquareSizeEnabled(true);
    }
}
