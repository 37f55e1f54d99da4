/*
 * Blurs the loader's bitmap just before display by replacing the loader's image data with a copy
 * that holds the blurred bitmap, and always returns true.
 */
package com.obvizo.v2.core.data.images.plugins

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.Blur
import com.obvizo.v2.core.data.images.models.GBImageData

/**
 * Blur image plugin to blur the image before displaying it
 * on the image view.
 */
class BlurImagePlugin : AbsBaseImagePlugin() {

    override fun runPluginBeforeDisplay(): Boolean {
        if (mImageLoader?.mImageData != null && mImageLoader?.mImageData!!.mBitmap != null) {
            // A new GBImageData is built instead of editing the loader's, copying format and
            // default flag so only the bitmap differs and the previous data object stays
            // unchanged.
            val blur = GBImageData()
            blur.mBitmap = mImageLoader?.mImageData!!.mBitmap
            blur.mFileFormat = mImageLoader?.mImageData!!.mFileFormat
            blur.mIsDefaultData = mImageLoader?.mImageData!!.mIsDefaultData
            blur.mBitmap = Blur.fastblur(GBApplication.getAppContext(), blur.mBitmap, 20)
            mImageLoader?.mImageData = blur
        }
        return true
    }
}
