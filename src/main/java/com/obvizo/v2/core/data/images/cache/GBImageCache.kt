/*
 * Holds image data in an in-memory LRU map whose limit is counted in kilobytes. Entries are keyed
 * by the url alone or by the url with the requested width and height appended. ImageCacheParams
 * sets the limit: 5120 KB by default, or a fraction of the JVM's maximum heap. Adding never
 * replaces an entry already stored under the same key.
 */
package com.obvizo.v2.core.data.images.cache

import androidx.collection.LruCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.images.models.GBImageData
import kotlin.math.roundToInt

class GBImageCache(cacheParams: ImageCacheParams) {
    private var mMemoryCache: LruCache<String, GBImageData>? = null

    init {
        init(cacheParams)
    }

    private fun init(cacheParams: ImageCacheParams) {
        GBLog.i(TAG, "Memory cache created (size = ${cacheParams.memCacheSize})")

        // The LruCache limit is the parameter value in kilobytes, each entry counting the
        // kilobytes of its bitmap and raw bytes.
        mMemoryCache = object : LruCache<String, GBImageData>(cacheParams.memCacheSize) {
            // Example: a 1000x1000 ARGB_8888 bitmap is 4,000,000 bytes, which counts as 3906 KB.
            // Integer division makes entries under 1 KB count as zero.
            override fun sizeOf(key: String, value: GBImageData): Int =
                ((value.mBitmap?.byteCount ?: 0) + (value.mImageByteArray?.size ?: 0)) / 1024
        }
    }

    fun addImageDataToCache(fileUrl: String?, imageData: GBImageData?, computeNameWithSize: Boolean) {
        if (fileUrl == null || imageData == null) return

        val memCacheName = formatNameForMemCache(fileUrl, imageData.mViewWidth, imageData.mViewHeight, computeNameWithSize)

        // Only an absent key is stored. A hit on get also marks the existing entry as recently
        // used.
        if (mMemoryCache != null && mMemoryCache?.get(memCacheName) == null) {
            mMemoryCache?.put(memCacheName, imageData)
        }
    }

    fun getImageDataFromCache(
        fileName: String,
        reqSizeWidth: Int,
        reqSizeHeight: Int,
        computeNameWithParams: Boolean
    ): GBImageData? {
        if (mMemoryCache == null) {
            return null
        }

        val data =
            mMemoryCache?.get(formatNameForMemCache(fileName, reqSizeWidth, reqSizeHeight, computeNameWithParams))
        if (data != null) return data
        return null
    }

    private fun formatNameForMemCache(url: String, reqSizeWidth: Int, reqSizeHeight: Int, computeNameWithParams: Boolean): String {
        // Plain concatenation with no separator: "a.png" with 100 and 50 gives "a.png10050", the
        // same key as 1005 and 0.
        return if (computeNameWithParams) "$url$reqSizeWidth$reqSizeHeight" else url
    }

    companion object {
        private const val TAG = "GBImageCache"
    }

    class ImageCacheParams {
        var memCacheSize: Int = 0
            private set

        init {
            memCacheSize = 1024 * 5
        }

        fun setMemCacheSizePercent(percent: Float) {
            if (percent < 0.02f || percent > 0.8f) {
                throw IllegalArgumentException("setMemCacheSizePercent - percent must be "
                        + "between 0.02 and 0.8 (inclusive)")
            }
            // Example: 0.1 with a 256 MB maximum heap gives 26214 KB.
            this.memCacheSize = (percent * Runtime.getRuntime().maxMemory() / 1024).roundToInt()
        }
    }
}
