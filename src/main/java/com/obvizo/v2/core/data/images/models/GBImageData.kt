package com.obvizo.v2.core.data.images.models

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

/**
 * Data class representing image data.
 * Inherits from [GBImageDiskData] and adds additional properties for image bitmap, view dimensions,
 * animated drawable, and default data flag.
 */
class GBImageData : GBImageDiskData {

    /** The bitmap representation of the image. */
    var mBitmap: Bitmap? = null
        set(value) {
            field = value

            // Assigning null keeps the previous image dimensions rather than resetting them to
            // zero.
            if (value != null) {
                setImageDimensions(value.width, value.height)
            }
        }

    /** The width of the view where the image is displayed. */
    var mViewWidth = 0

    /** The height of the view where the image is displayed. */
    var mViewHeight = 0

    /** The width of the image itself. */
    var mImageWidth = 0

    /** The height of the image itself. */
    var mImageHeight = 0

    /** The animated drawable representation of the image, if it's an animated image. */
    var mAnimatedDrawable: Drawable? = null
        set(value) {
            field = value
            // Whichever of the bitmap or animated drawable is assigned last decides the image
            // dimensions; intrinsic sizes can be -1 when the drawable has none.
            if (value != null) {
                setImageDimensions(value.intrinsicWidth, value.intrinsicHeight)
            }
        }

    /** Flag indicating if the data used to display the image is the default data. */
    var mIsDefaultData = false

    /** Default constructor. */
    constructor() : super()

    /**
     * Constructor that takes [GBImageDiskData] as a parameter.
     * @param imageDiskData The [GBImageDiskData] object to initialize from.
     */
    constructor(imageDiskData: GBImageDiskData) : super(imageDiskData)

    /**
     * Image dimensions change only through the bitmap and drawable setters, so they track the most
     * recently assigned non-null image.
     */
    private fun setImageDimensions(width: Int, height: Int) {
        mImageWidth = width
        mImageHeight = height
    }

    /**
     * Sets the dimensions of the view where the image is displayed.
     * @param viewWidth The width of the view.
     * @param viewHeight The height of the view.
     */
    fun setViewDimensions(viewWidth: Int, viewHeight: Int) {
        // View size is stored separately from image size, so both can be compared when scaling.
        mViewWidth = viewWidth
        mViewHeight = viewHeight
    }
}
