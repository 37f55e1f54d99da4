/*
 * Fades freshly loaded images into their ImageView over 300 ms, while cached responses and default
 * data appear at once. The before-display hook only hides the view, and the after-display hook
 * fades in a view it still finds invisible.
 */
package com.obvizo.v2.core.data.images.plugins

import android.view.View
import android.view.animation.AlphaAnimation

class FadeDisplayImagePlugin : AbsBaseImagePlugin() {

    private val mFadingTime : Long = 300

    /**
     * Every branch returns true.
     */
    override fun runPluginBeforeDisplay(): Boolean = if (mImageLoader?.mImageView?.get() == null) {
        true
    } else if (mImageLoader!!.mGBResponse != null && mImageLoader!!.mGBResponse!!.isFromCache) {
        true
    } else {
        // Hide the ImageView for fading
        if (!mImageLoader?.mImageData!!.mIsDefaultData) {
            mImageLoader?.mImageView?.get()!!.visibility = View.INVISIBLE
        }
        true
    }

    override fun runPluginAfterDisplay() {
        // A view already visible, such as a cached one, is left unanimated.
        if (mImageLoader?.mImageView?.get() != null && mImageLoader?.mImageView?.get()!!.visibility == View.INVISIBLE && !mImageLoader?.mImageData!!.mIsDefaultData) {
            // Fade the Imageview
            val oldAlpha = AlphaAnimation(0F, 1F)
            oldAlpha.duration = mFadingTime
            mImageLoader?.mImageView?.get()!!.animation = oldAlpha
            mImageLoader?.mImageView?.get()!!.visibility = View.VISIBLE
            mImageLoader?.mImageView?.get()!!.animation.start()
        }
    }
}
