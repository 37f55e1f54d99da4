/*
 * Downloads an image from one URL on the IO dispatcher and stores the result in the given
 * GBImageData: response headers, plus either a decoded bitmap or, for GIFs, the raw bytes. run()
 * launches downloadImage in a scope whose parent is the Job passed to setJob, or a new one if none
 * was set. On a 2XX response, the body goes through setDownloadedData. Then, on the main thread,
 * observers and the listener are told of success, and the data is saved into the cache. On any
 * other status, the listener and observers get a failure and the URL is removed from the download
 * manager's stack. downloadBitmap is a separate suspending path that returns the data directly
 * instead of using the listener.
 */
package com.obvizo.v2.core.data.images.network

import android.graphics.BitmapFactory

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageDiskData
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.v2.GBImageDownloadManager

import java.io.ByteArrayOutputStream
import java.io.InputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.apache.commons.io.IOUtils

/**
 * Holds one URL and the GBImageData the download fills in; mDoResize is only passed on to the
 * cache save.
 */
class ImageFileDownloader(
    url: String,
    imageData: GBImageData,
    imageDataListener: OnImageDataListener,
    useDiskCache: Boolean,
    private val mDoResize: Boolean
) {

    /**
     * Callbacks are invoked on the main thread by downloadImage; at most one fires per downloader,
     * since the listener is cleared after use.
     */
    interface OnImageDataListener {
        fun onImageDataDownloadSuccess(image: GBImageData?, response: GBImageResponse?)

        fun onImageDataDownloadFailed(response: GBImageResponse?)
    }

    private var mImageDataListener: OnImageDataListener? = imageDataListener
    private var mImageData: GBImageData? = imageData
    /**
     * The httpResponse of this wrapper is set from the network result before it is handed to
     * either listener callback.
     */
    private var mImageResponse: GBImageResponse? = GBImageResponse()
    private val mUseDiskCache: Boolean = useDiskCache
    private val mUrl: String = url
    /**
     * Parent job of the IO scope, so cancelling it cancels a download in progress.
     */
    private var mJob: Job? = null

    /**
     * Returns at once while the work runs on Dispatchers.IO; calling it twice launches two
     * downloads under the same job.
     */
    fun run() {
        if (mJob == null) {
            mJob = Job()
        }

        val ioScope = CoroutineScope(Dispatchers.IO + mJob!!)

        ioScope.launch {
            downloadImage()
        }
    }

    private suspend fun downloadImage() {
        val result = GBNetworkManager.instance().get(mUrl, null, null, DOWNLOAD_TIMEOUT)
        result.setRequestUrl(mUrl)
        mImageResponse?.httpResponse = result
        if (result.is2XX()) {
            // Replaces any earlier headers; each value list is copied into a new ArrayList rather
            // than shared with the response.
            mImageData!!.mHeaders = HashMap()
            val values: MutableList<String> = ArrayList()
            for (entry in result.headers.entries) {
                val copiedValues = ArrayList(entry.value)
                mImageData!!.mHeaders!!.put(entry.key, copiedValues)
            }
            val inputStream = result.downloadStream
            setDownloadedData(inputStream, mImageData!!)
            withContext(Dispatchers.Main) {
                // Observers are notified only while the listener is still set, so a cleared
                // listener also suppresses the notifyObservers call.
                if (mImageDataListener != null) {
                    GBImageDownloadManager.notifyObservers(mUrl, mImageData!!)
                    mImageDataListener?.onImageDataDownloadSuccess(mImageData,mImageResponse)
                    mImageDataListener = null
                }
            }
            // The save runs after the listener already holds the data, and a failure here is only
            // logged, never reported to it.
            try {
                ImageCacheManager.saveImageDataInCache(mUrl, mImageData, mUseDiskCache, mDoResize)
            } catch (e: Exception) {
                GBLog.e(TAG, "Failed to save image in cache")
            }

        } else {
            withContext(Dispatchers.Main) {
                if (mImageDataListener != null) {
                    mImageDataListener?.onImageDataDownloadFailed(mImageResponse)
                    mImageDataListener = null
                }
                // notifying all observers that something went wrong
                GBImageDownloadManager.notifyObservers(mUrl, null)
                // removing image from the stack
                GBImageDownloadManager.removeImageFromStack(mUrl)
            }
            return
        }
        // On success the URL leaves the stack only after caching finishes, and off the main
        // thread.
        GBImageDownloadManager.removeImageFromStack(mUrl)
    }

    /**
     * Returns mImageData for any 2XX response, even if decoding failed and mBitmap is unchanged,
     * and null otherwise. On success, observers are notified in the caller's context rather than
     * on Main.
     */
    suspend fun downloadBitmap(): GBImageData? {

        val result = GBNetworkManager.instance().get(mUrl, null, null, DOWNLOAD_TIMEOUT)

        return if (result.is2XX()) {
            val outputStream = ByteArrayOutputStream()
            try {
                IOUtils.copy(result.downloadStream, outputStream)
                val byteArray = outputStream.toByteArray()
                val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                bitmap?.let {
                    mImageData!!.mBitmap = it
                    GBImageDownloadManager.notifyObservers(mUrl, mImageData!!)
                }
                outputStream.flush()
                outputStream.close()
            } catch (e: Exception) {
                GBLog.e(TAG, "Failed to save image in cache")
            }
            mImageData
        } else {
            withContext(Dispatchers.Main) {
                // notifying all observers that something went wrong
                GBImageDownloadManager.notifyObservers(mUrl, null)
                // removing image from the stack
                GBImageDownloadManager.removeImageFromStack(mUrl)
            }
            null
        }
    }

    /**
     * The whole body is buffered in memory before any decoding.
     */
    private fun setDownloadedData(inputStream: InputStream, imageData: GBImageData?) {
        val outputStream = ByteArrayOutputStream()
        try {
            IOUtils.copy(inputStream, outputStream)
            val byteArray = outputStream.toByteArray()
            when (imageData?.mFileFormat) {
                GBImageDiskData.FileFormat.PNG, GBImageDiskData.FileFormat.JPEG -> {
                    var bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                    // byteCount is decoded pixel memory: 6000 × 5000 at 4 bytes per pixel gives
                    // 120,000,000, above the 104,857,600 limit.
                    if (bitmap != null && bitmap.byteCount > MAX_BITMAP_SIZE) {
                        // too large: decode the bounds only, which yields no bitmap
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = true
                        bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, options)
                    }
                    // When bitmap is null, mBitmap keeps whatever value it had before.
                    bitmap?.let { imageData.mBitmap = it }
                }
                // GIF bytes are stored undecoded; other or null formats leave imageData untouched.
                GBImageDiskData.FileFormat.GIF -> {
                    imageData.mImageByteArray = byteArray
                }
                else -> {}
            }
            outputStream.flush()
            outputStream.close()
        } catch (e: Exception) {
            GBLog.e(TAG, "Failed to save image in cache")
        }
    }

    /**
     * Only affects downloads started by a later run(), since run creates its own Job only when
     * none is set; returns this for chaining.
     */
    fun setJob(job: Job): ImageFileDownloader {
        mJob = job
        return this
    }

    companion object {
        private const val TAG = "ImageFileDownloader"
        private const val DOWNLOAD_TIMEOUT = 10000 // 10 seconds
        /**
         * 100 × 1024 × 1024 = 104,857,600 bytes, compared against decoded bitmap size rather than
         * file size.
         */
        private const val MAX_BITMAP_SIZE = 100 * 1024 * 1024 // 100MB
    }
}
