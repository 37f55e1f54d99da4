/*
 * Wraps the loader's default-bitmap display as a suspend lambda that takes a coroutine scope and
 * ignores it.
 */
package com.obvizo.v2.core.data.images

import kotlinx.coroutines.CoroutineScope

class GBImageLoaderDisplayDefaultBitmapClosure(private val loader: GBImageLoader) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loader.displayDefaultBitmap()
    }
}
