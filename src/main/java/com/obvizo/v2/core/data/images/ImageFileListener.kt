package com.obvizo.v2.core.data.images

import com.obvizo.v2.core.data.images.models.GBImageResponse

/**
 * Told of the steps of one image load of GBImageLoader: started, then either success or failure.
 */
interface ImageFileListener {
    fun onImageFileLoadStarted()
    fun onImageFileLoadSuccess(response: GBImageResponse)
    fun onImageFileLoadFailed(response: GBImageResponse)
}
