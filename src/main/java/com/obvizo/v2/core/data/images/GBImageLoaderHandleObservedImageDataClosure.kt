/*
 * Callback that stores each observed image data on the loader. When the loader judges that data
 * valid, it hands it on, with the loader's current response, to the retrieved-data handler in a
 * new coroutine on the main dispatcher.
 */
package com.obvizo.v2.core.data.images

import com.obvizo.v2.core.data.images.models.GBImageData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GBImageLoaderHandleObservedImageDataClosure(private val loader: GBImageLoader) : (GBImageData) -> Unit {
    override fun invoke(data: GBImageData) {
        loader.mImageData = data

        if (!loader.isImageDataValid()) return

        CoroutineScope(Dispatchers.Main).launch {
            loader.handleRetrievedImageData(loader.mImageData!!, loader.mGBResponse)
        }
    }
}
