package com.obvizo.v2.core.data.images.plugins

import android.graphics.Bitmap
import android.view.ViewTreeObserver
import android.webkit.URLUtil
import android.widget.ImageView
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *
 * Handles image loading of images from settings considering the current image storing/loading policies.
 * <br></br>
 * It first tries to use the bitmap cache, and if it is not available then it tries to use the file
 * cache.
 */
class DisplaySettingsImagePlugin
/**
 * Instantiates the plugin.

 * @param imageName      The name of the image, from the settings model.
 * *
 * @param imageType      the type of the image (DEFAULT, FOCALPOINT)
 * *
 * @param useImageHeight : For focal images, true to load the image right away, false to wait
 * *                       until the ImageView has been measured.
 */
(private val imageName: String?,
 private val imageType: DisplaySettingsImagePlugin.ImageType,
 private val useImageHeight: Boolean) : AbsSynchronizedImagePlugin() {
    val TAG = "DisplaySettingsImagePlugin"
    // -1 width and height are passed to the cache and decoder as the requested size; nothing in
    // this class changes them.
    private var mWidth = -1
    private var mHeight = -1

    // Every branch must end in finishExecution, directly or after an async load, or the loader
    // never moves on.
    public override fun runPluginBeforeHTTPRequest() {
        // A valid URL also becomes the loader's file URL; the name is still used below as the
        // settings key.
        val isUrlFormat = URLUtil.isValidUrl(imageName)

        if (isUrlFormat) {
            mImageLoader?.mFileUrl = imageName
        }
        if (Utils.isStringValid(imageName)) {
            val imgView = mImageLoader?.mImageView?.get()
            if (imgView != null) {
                when (imageType) {
                    ImageType.DEFAULT -> {
                        // Runs synchronously on the caller's thread, including any file decode.
                        mImageLoader?.mImageData = getSettingsImageDataFromUrl(imageName!!)
                        finishExecution()
                    }
                    // FOCALPOINT needs the view size, so it either loads now or waits for the view
                    // to be measured.
                    ImageType.FOCALPOINT -> if (useImageHeight) {
                        loadImageBySettingsImageId()
                    } else {
                        getSettingsFocalImageData()
                    }
                }
            } else {
                finishExecution()
            }
        } else {
            finishExecution()
        }
    }

    /**
     * From the fileName from the model, gets the normal settings image cached data.

     * @param fileName The name of the file in the model
     * *
     * @return The cached data, else null.
     */
    private fun getSettingsImageDataFromUrl(fileName: String?): GBImageData? {
        var returnedImageData: GBImageData? = null

        // Memory cache first; on a miss it falls back to the settings file cache and then stores
        // the decoded result back in memory.
        if (ImageCacheManager.mMemCache != null) {
            returnedImageData = ImageCacheManager.mMemCache?.getImageDataFromCache(fileName!!, mWidth, mHeight, true)
        }

        if (returnedImageData == null) {
            var fromFilePath: String? = null
            var bmp: Bitmap?

            if (ImageCacheManager.mSettingsImageCache != null) {
                val tmpFile = ImageCacheManager.mSettingsImageCache?.getFile(fileName, false)
                if (tmpFile != null) {
                    fromFilePath = tmpFile.absolutePath
                }
            }
            // Called even when no cached file was found, in which case the path is null.
            bmp = ImageResizer.decodeSampledBitmapFromFile(fromFilePath, mWidth, mHeight)

            if (bmp != null) {
                returnedImageData = GBImageData()
                returnedImageData.mBitmap = bmp
                returnedImageData.setViewDimensions(mWidth, mHeight)
                ImageCacheManager.mMemCache?.addImageDataToCache(fileName!!, returnedImageData, true)
            }
        }
        return returnedImageData
    }

    /**
     * Handles the display of the image.
     */
    private fun getSettingsFocalImageData() {
        // Height above zero is taken as proof the view has been laid out.
        if (mImageLoader?.mImageView?.get()!!.measuredHeight > 0) {
            // View is already measured, we can load the image
            loadImageBySettingsImageId()
        } else {
            // View is not yet measured, we wait for a pre-draw event to load the image.
            val vto = mImageLoader?.mImageView?.get()!!.viewTreeObserver
            if (vto != null) {
                vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Pre-draw can fire several times before layout; the listener stays until
                        // a positive height is seen and then removes itself.
                        if (mImageLoader?.mImageView?.get()!!.measuredHeight > 0) {
                            loadImageBySettingsImageId()
                            try {
                                val vto = mImageLoader?.mImageView?.get()!!.viewTreeObserver
                                vto?.removeOnPreDrawListener(this)
                            } catch (e: Exception) {
                                GBLog.e(TAG, "Failed to remove imageview onPreDrawListener")
                            }

                        }
                        // Returning true never blocks the frame from drawing.
                        return true
                    }
                })
            }
        }
    }

    /**
     * Computes the focal image data from the image view's size in the background, then
     * hands it to the image loader on the main thread.
     */
    private fun loadImageBySettingsImageId() {
        // The coroutine scope is not tied to any lifecycle, so the work continues even if the view
        // goes away; the view is only weakly held.
        CoroutineScope(Dispatchers.IO).launch {
            val imgView = mImageLoader?.mImageView?.get()
            //Compute the image data asynchronously
            val settingsData = getFocalImageData(imgView)
            // Loader data is set and the chain advanced on the main thread, as view updates
            // require.
            withContext(Dispatchers.Main) {
                mImageLoader?.mImageData = settingsData
                finishExecution()
            }
        }
    }

    private suspend fun getFocalImageData(imgView: ImageView?): GBImageData? {
        if (imgView == null) {
            return null
        }
        val settingsData: GBImageData?
        val viewWidth = imgView.width
        val viewHeight = imgView.height
        val originalBitmap = SettingsFocalPointImagesManager.getInstance().getFocalPointBitmap(
            this.imageName,
            viewWidth,
            viewHeight
        )


        if (originalBitmap != null) {
            settingsData = GBImageData()
            settingsData.mBitmap = originalBitmap
        } else {
            // A null bitmap leaves the loader with null data rather than keeping any earlier
            // value.
            settingsData = null
        }

        return settingsData
    }


    enum class ImageType {
        DEFAULT,
        FOCALPOINT
    }
}
