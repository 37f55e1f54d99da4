package com.obvizo.v2.core.common.utils.ui

import android.graphics.Bitmap
import com.obvizo.v2.GBApplication

/**
 * Allow to apply a blur on a bitmap image.
 * A negative [blurFactor] returns the bitmap unchanged; factors above 25 are applied in several passes.
 */
fun Bitmap.blur(blurFactor: Float): Bitmap {
    if (blurFactor < 0f) {
        return this
    }
    // A factor of 0 still goes through one blur call.
    if (blurFactor <= 25f) {
        return BlurBuilderV2.blur(GBApplication.getAppContext(), this, blurFactor)
    }

    // Process a blur with a factor more than 25f:
    // - compute the number of time you need to apply a 25f filter (rounded below)
    // - add the last rest (< than 25f) value to apply
    var imageToProcess = this
    // Integer division gives the number of full 25f passes, e.g. 60f gives 2 passes and leaves
    // 10f.
    val nbProcessToDo = blurFactor.toInt() / 25
    val limitSave = 25f
    var newBlurFactor = blurFactor

    for (i in 0 until nbProcessToDo) {
        imageToProcess = BlurBuilderV2.blur(GBApplication.getAppContext(), imageToProcess, limitSave)
        newBlurFactor -= limitSave
    }
    // An exact multiple of 25 leaves nothing, so no final pass is made.
    if (newBlurFactor > 0f) {
        return BlurBuilderV2.blur(GBApplication.getAppContext(), imageToProcess, newBlurFactor)
    }
    return imageToProcess
}
