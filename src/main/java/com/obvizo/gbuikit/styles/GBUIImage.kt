package com.obvizo.gbuikit.styles

import android.graphics.Bitmap
import com.obvizo.gbuikit.utils.Utils

/**
 * The class used to describe an image
 * this class contains all information about an image
 */
class GBUIImage(val imageUrl: String, var bitmap: Bitmap?){
    /**
     * The bitmap starts null and can be set later through the var property.
     */
    constructor(imageUrl: String) : this(imageUrl, null)
    /**
     * An image built from a bitmap gets an empty url, so its validity rests only on the bitmap.
     */
    constructor(bitmap: Bitmap) : this("", bitmap)

    //region - Enums ----------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Indicating how to fit the image in the container
     */
    enum class ScaleType{
        /**
         * Scale the image inside ImageView bounds, preserving original ratio. If image is smaller than
         * ImageView, it is centered inside ImageView.
         */
        FIT_CENTER,

        /**
         * Scale the image inside ImageView bounds, preserving original ratio. If image is smaller than
         * ImageView, it is stretched to fill ImageView. If image is larger than ImageView, it is
         * cropped to fill all ImageView bounds and hanging part is chopped away.
         */
        CENTER_CROP,

        /**
         * Scale the image to fit ImageView bounds, preserving original ratio. If image is smaller than
         * ImageView, it is stretched to fill ImageView. If image is larger than ImageView, it is scaled
         * down to fill all ImageView bounds.
         */
        CENTER_INSIDE
    }


    //region - Methods -----------------------------------------------------------------------------------------------------------------------------
    /**
     * Indicate if this image contains enough data to be used.
     * In order to be reconize as valid, this image
     * must contain a valid image url or a bitmap
     *
     * @return true if image is valid, false otherwise
     */
    fun isValid(): Boolean {
        // Valid if either source is usable. A url-only image counts as valid even though its
        // bitmap is null.
        return Utils.isStringValid(imageUrl) || bitmap != null
    }
}
