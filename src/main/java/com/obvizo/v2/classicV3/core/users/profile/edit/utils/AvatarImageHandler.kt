/*
 * Decodes the image behind a content URI into a bitmap reduced toward a target size, in two
 * passes: the first reads only the image bounds, the second decodes pixels with a sample size
 * taken from those bounds. The target size is shared object state, so setImageSize must be called
 * with non-zero values before getPhotoBitmap, because both are used as divisors.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils

import java.io.IOException

object AvatarImageHandler {

    private var mWidth: Int = 0

    private var mHeight: Int = 0

    /**
     * Set image dimensions
     */
    fun setImageSize(width: Int, height: Int): AvatarImageHandler {
        mWidth = width
        mHeight = height
        return this
    }

    /**
     * Get image from given uri, downsampled to the dimensions set with setImageSize
     */
    fun getPhotoBitmap(uri: Uri?, context: Activity): Bitmap? {
        try {
            uri?.let {
                context.contentResolver.openFileDescriptor(it, "r")?.let {
                    val photoOptions = BitmapFactory.Options()
                    photoOptions.inJustDecodeBounds = true
                    BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, photoOptions)

                    val photoWidth = photoOptions.outWidth
                    val photoHeight = photoOptions.outHeight
                    // Integer division picks the smaller ratio. For example, a 4000x3000 photo
                    // with a 1000x1000 target gives min(4, 3) = 3. A photo smaller than the target
                    // gives 0, which BitmapFactory treats like 1, meaning no reduction.
                    val scaleFactor = Math.min(photoWidth / mWidth, photoHeight / mHeight)
                    photoOptions.inJustDecodeBounds = false
                    photoOptions.inSampleSize = scaleFactor
                    return UiUtils.imageFileRotationFix(uri, BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, photoOptions))
                }
            }
        } catch (exception: IOException) {
            GBLog.e(AvatarImageHandler::class.simpleName, "Impossible to retrive photo")
        }

        // Reached when the uri is null, the descriptor cannot be opened, or an IOException was
        // logged.
        return null
    }

}
