package com.obvizo.v2.core.common.utils.ui

/**
 * The equivalent of [UiUtils.convertPixelsToDp].
 * Convenience method to convert pixels to dps according to the screen density.
 */
fun getDp(pixels: Float): Float = UiUtils.convertPixelsToDp(pixels)

/**
 * The equivalent of [UiUtils.convertPixelsToDp].
 * Convenience method to convert pixels to dps according to the screen density.
 */
fun getDp(pixels: Int): Int = UiUtils.convertPixelsToDp(pixels.toFloat()).toInt()

/**
 * The equivalent of [UiUtils.convertDpToPixel].
 * Convenience method to convert dps to pixels according to the screen density.
 */
fun getPx(dp: Int): Int = UiUtils.convertDpToPixel(dp.toFloat())
