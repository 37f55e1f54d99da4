package com.obvizo.v2.core.data.images.views

import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import com.obvizo.v2.GBApplication

/**
 * The frames of a GIF decoded by GifDecoder, played as a frame animation on devices whose
 * platform cannot animate GIFs.
 */
class AnimatedGifDrawable : AnimationDrawable() {

    /** Appends a frame shown for delay ms; a frame that could not be rendered is skipped. */
    fun addBitmapFrame(bitmap: Bitmap?, delay: Int) {
        if (bitmap != null) {
            addFrame(BitmapDrawable(GBApplication.getAppResources(), bitmap), delay)
        }
    }
}
