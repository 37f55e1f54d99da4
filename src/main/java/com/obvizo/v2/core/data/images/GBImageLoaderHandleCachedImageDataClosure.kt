/*
 * Suspend lambda that passes the loader's current image data, together with a response built from
 * cache, to the loader's retrieved-data handler; mImageData must already be set, or the non-null
 * assertion throws.
 */
package com.obvizo.v2.core.data.images

import kotlinx.coroutines.CoroutineScope

class GBImageLoaderHandleCachedImageDataClosure(private val loader: GBImageLoader) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loader.handleRetrievedImageData(
            loader.mImageData!!,
            loader.generateResponseFromCache()
        )
    }
}
