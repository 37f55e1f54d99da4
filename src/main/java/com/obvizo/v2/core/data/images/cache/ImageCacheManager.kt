package com.obvizo.v2.core.data.images.cache

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.CryptoHelper
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageDiskData

import java.util.HashMap
import java.util.UUID

/**
 * Composant de gestion du cache images, que ce soit en mémoire ou sur disque
 */
object ImageCacheManager {

    var mMemCache: GBImageCache? = null
        private set
    var mDiskCache : DiskCache?= null
        private set
    var mSettingsImageCache : DiskCache?= null
        private set
    private var mLoadedGifs: HashMap<String, Drawable>? = null

    init {
        val cacheParams = GBImageCache.ImageCacheParams()
        // The memory cache is given 20 % as its memCacheSizePercent.
        cacheParams.setMemCacheSizePercent(0.20f)
        mMemCache = GBImageCache(cacheParams)
        mDiskCache = DiskCache(GBApplication.getSandboxDirPrefix()+ "images")
        mSettingsImageCache = DiskCache(GBApplication.getSandboxDirPrefix()+ "settings")
        mLoadedGifs = HashMap()
    }



    /**
     * get the image in the memory cache, if not get it from the disk cache if diskcache is enable
     * @param _fileName : the file path of the image include extra filter compute in the key ( GBBitmapImageFilter )
     * @param viewWidth : the view width mandatory to know the sample size to return the bitmap in memory
     * @param viewSize : the view height mandatory to know the sample size to return the bitmap in memory
     * @return the gbimagedata, or null if not found
     */
    fun getImageDataFromCache(_fileName: String, viewWidth: Int, viewSize: Int, cacheInMemory: Boolean): GBImageData? {
        // The "/imagedata" suffix is added to every key on both read and write, so callers pass
        // the bare file name.
        val finalFileName = "$_fileName/imagedata"
        var data = mMemCache?.getImageDataFromCache(finalFileName, viewWidth, viewSize,cacheInMemory)

        if (data == null) {
            if (mDiskCache != null) {
                // not in memcache, check in disk :
                GBLog.d("ImageCacheManager", "Image Data File  $finalFileName not found in memory cache, try to load from disk cache ")
                val diskData = mDiskCache?.getObject(finalFileName) as? GBImageDiskData
                if (diskData == null) {
                    // A miss in both memory and disk caches falls back to the preloaded bitmap
                    // stored under the MD5-based preload name, so the caller may still get an
                    // image.
                    return getPreloadedImageContent(_fileName,viewWidth,viewSize,cacheInMemory)
                } else {
                    data = GBImageData(diskData)
                    data.setViewDimensions(viewWidth, viewSize)
                    if (data.mBitmapPath != null) {
                        val file = mDiskCache?.getFile(data.mBitmapPath, false)
                        data.mBitmapAbsolutePath = file!!.absolutePath
                        // When only the height is known (width 0, height > 0), the bitmap is
                        // decoded with 0 × 0, so it is not scaled down to the view size; any other
                        // combination uses the stored view dimensions.
                        data.mBitmap = if (data.mViewWidth == 0 && data.mViewHeight > 0) mDiskCache?.getBitmap(data.mBitmapPath, 0, 0) else mDiskCache?.getBitmap(data.mBitmapPath, data.mViewWidth,
                                data.mViewHeight)
                    }
                    mMemCache?.addImageDataToCache(finalFileName, data, cacheInMemory)
                }
            }
        }
        // This second fallback is reached only when there is no disk cache, because every
        // disk-cache path above either returns or sets data.
        return if(data == null) getPreloadedImageContent(_fileName, viewWidth,viewSize,cacheInMemory)
        else data
    }

    fun getImageFromMemoryCache(_fileName: String, viewWidth: Int, viewSize: Int, cacheInMemory: Boolean): GBImageData? {
        val finalFileName = "$_fileName/imagedata"
        var data = mMemCache?.getImageDataFromCache(finalFileName, viewWidth, viewSize,cacheInMemory)
        // A miss with cacheInMemory true is retried with false, so one call checks both lookup
        // modes of the memory cache.
        if (data == null && cacheInMemory)
            data = mMemCache?.getImageDataFromCache(finalFileName, viewWidth, viewSize, false)
        return data
    }

    /**
     * get the preloaded image stored in the disk cache
     * @return the gbimagedata, or null if no preloaded image is found
     */
    private fun getPreloadedImageContent(fileName: String, viewWidth: Int, viewSize: Int, cacheInMemory: Boolean) : GBImageData? {
        var data: GBImageData? = null
        if(mDiskCache != null){
            val bitmap  : Bitmap?= mDiskCache?.getBitmap(getPreloadingFilename(fileName), false,viewWidth, viewSize)
            if(bitmap != null){

                data = GBImageData()
                // Preloaded images are always marked PNG, whatever their source format.
                data.mFileFormat = GBImageDiskData.FileFormat.PNG
                data.mBitmap = bitmap
               if(mDiskCache != null && mDiskCache!!.path != null){
                   data.mBitmapPath = "${mDiskCache!!.path}/${getPreloadingFilename(fileName)}"
               }
               //ajout du data au memory cache
                mMemCache?.addImageDataToCache("$fileName/imagedata", data, cacheInMemory)

            }
        }
        return data
    }

    private fun saveOnDiskCache(key: String, data: GBImageData?) {
        if (data != null && data.mFileFormat != null && mDiskCache != null) {
            if (data.mBitmap != null && data.mFileFormat != null) {
                val compressedFileFormat =
                        if (data.mFileFormat === GBImageDiskData.FileFormat.PNG) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                // A random UUID under the key gives each save its own bitmap file, so saving twice
                // under one key writes two files.
                data.mBitmapPath = key + "/bitmap/" + UUID.randomUUID()
                mDiskCache?.saveBitmap(data.mBitmap, data.mBitmapPath, compressedFileFormat)
            } else {
                // With no bitmap, the path is set to an empty string rather than left null, and
                // getFile below is still called with it.
                data.mBitmapPath = ""
            }
            // On utilise un objet different de celui en cache pour sauvegarder sur
            // disk, afin d'eviter le sauvegarde
            // en disk du viewwidth, viewheight et du bitmap
            val dataToSaveOnDisk = GBImageDiskData()
            dataToSaveOnDisk.mBitmapPath = data.mBitmapPath
            dataToSaveOnDisk.mFileFormat = data.mFileFormat
            dataToSaveOnDisk.mImageByteArray = data.mImageByteArray
            dataToSaveOnDisk.mHeaders = data.mHeaders


            val file = mDiskCache?.getFile(data.mBitmapPath, false)
            // The absolute path is stored with the disk record so a later load can use it without
            // resolving the relative key again.
            dataToSaveOnDisk.mBitmapAbsolutePath = file!!.absolutePath
            mDiskCache?.saveObject(dataToSaveOnDisk, key)
        }
    }

    fun saveImageDataInCache(fileName: String, data: GBImageData?, saveToDisk: Boolean, saveToMemory: Boolean) {
        if (data == null) return
        val finalFileName = "$fileName/imagedata"
        mMemCache?.addImageDataToCache(finalFileName, data, saveToMemory)
        // The memory cache is always offered the data, with saveToMemory passed on as its flag;
        // disk writes happen only when asked and a disk cache exists.
        if (mDiskCache != null && saveToDisk) saveOnDiskCache(finalFileName, data)
    }

    fun getLoadedGifFromCache(fileName: String): Drawable? {
        return if (mLoadedGifs != null && mLoadedGifs!!.containsKey(fileName)) {
            mLoadedGifs!![fileName]
        } else null
    }


    fun saveLoadedGifInCache(fileName: String, gifDrawable: Drawable) {
        // The map is created again if it is null, so a save never fails on it.
        if (mLoadedGifs == null) mLoadedGifs = HashMap()
        mLoadedGifs!![fileName] = gifDrawable
    }

    fun getPreloadingFilename( fileName: String) : String {
        // The preload name is the MD5 of the file name plus "preload", which keeps it apart from
        // regular image keys.
        return CryptoHelper.toMD5(fileName)+"preload"
    }
}
