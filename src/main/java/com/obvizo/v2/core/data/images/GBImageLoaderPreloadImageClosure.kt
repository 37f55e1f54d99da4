/*
 * Preloads one image into the cache. It returns early when the download manager already marks the
 * url as in progress. Otherwise it marks the url, sends any cached bitmap to observers, or else
 * downloads and caches the image. Only the in-progress check and mark use the constructor url. The
 * cache lookup, notification, download and unmarking all use the loader's mFileUrl, so the two
 * must name the same image for the mark to be cleared.
 */
package com.obvizo.v2.core.data.images

import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.network.ImageFileDownloader
import com.obvizo.v2.core.data.images.v2.GBImageDownloadManager
import kotlinx.coroutines.CoroutineScope

class GBImageLoaderPreloadImageClosure(
    private val url: String,
    private val loader: GBImageLoader
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Verifier si l'image est dÃ©ja en cours de chargemtn
        if (GBImageDownloadManager.isImageInStack(url)) {
            return
        } else {
            GBImageDownloadManager.setImageInStack(url)
        }

        val data = ImageCacheManager.getImageDataFromCache(loader.mFileUrl!!, -1, -1, false)
        if (data != null) {

            if (data.mBitmap != null) {
                GBImageDownloadManager.notifyObservers(loader.mFileUrl!!, data)
                GBImageDownloadManager.removeImageFromStack(loader.mFileUrl!!)
            }

            // A cached entry without a bitmap ends the call here, with no notification and no
            // unmarking.
            return
        }

        val imageData = loader.initImageData(loader.mFileUrl)
        val imageDownloader =
            ImageFileDownloader(loader.mFileUrl!!, imageData, loader, false, false)
        val bitmap = imageDownloader.downloadBitmap()
        ImageCacheManager.saveImageDataInCache(loader.mFileUrl!!, bitmap, true, false)
        // The url stays marked until both the download and the save have finished.
        GBImageDownloadManager.removeImageFromStack(loader.mFileUrl!!)
    }
}
