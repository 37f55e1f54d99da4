/*
 * Decodes a picture file or byte array in two passes: the first reads only its dimensions,
 * calculateInSampleSize picks the sample size from them, and the second decodes the pixels at that
 * size; a null input gives null.
 */
package com.obvizo.v2.core.common.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Decodes pictures at the smallest power-of-two sample size that still covers the size asked
 * (a size <= 0 decodes the full picture).
 */
object ImageResizer {

    @JvmStatic
    fun decodeSampledBitmapFromFile(path: String?, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (path == null) {
            return null
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        // Left true, the second decode would again read only the bounds and return no bitmap.
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options)
    }

    @JvmStatic
    fun decodeSampledBitmapFromByteArray(data: ByteArray?, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (data == null) {
            return null
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(data, 0, data.size, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeByteArray(data, 0, data.size, options)
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize
        }
        val height = options.outHeight
        val width = options.outWidth
        // Doubling stops before either side would fall below the request, e.g. 4000x3000 asked at
        // 1000x750: 2 gives 2000x1500, 4 gives 1000x750, 8 would give 500x375, so 4.
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2
        }
        return inSampleSize
    }
}
