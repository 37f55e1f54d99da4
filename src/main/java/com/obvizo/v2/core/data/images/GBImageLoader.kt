/*
 * Loads an image for an ImageView from the memory cache, the disk cache or the network, and runs a
 * chain of plugins at three stages along the way. Builder calls set the URL, view, options and
 * plugins. loadImage then tags the view with a fresh job and UUID and runs the pre-request
 * plugins. After that, either image data a plugin has already set is used, or initImageLoading
 * searches the caches, waits on a download that is already running, or starts ImageFileDownloader.
 * Each result goes to handleRetrievedImageData, which runs the display-stage plugins, then
 * displayImage, then the after-display plugins. Plugin index and stage are shared state: a
 * synchronized plugin pauses the chain until executeNextImagePlugin resumes it.
 */
package com.obvizo.v2.core.data.images

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.helpers.GBGifMediaHelper
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageDiskData
import com.obvizo.v2.core.data.images.models.GBImageRequestTag
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.network.ImageFileDownloader
import com.obvizo.v2.core.data.images.plugins.AbsBaseImagePlugin
import com.obvizo.v2.core.data.images.plugins.AbsSynchronizedImagePlugin
import com.obvizo.v2.core.data.images.v2.GBImageDownloadManager
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.apache.commons.io.FilenameUtils

/**
 * Each instance holds the state of a single request. It implements OnImageDataListener so that the
 * downloader it starts reports back to it.
 */
open class GBImageLoader : ImageFileDownloader.OnImageDataListener {
    var mFileUrl: String? = null
    /**
     * Starts as an empty response and is replaced by a cache-generated or downloaded response.
     * displayImage reads isFromCache from it when reporting success.
     */
    var mGBResponse: GBImageResponse? = GBImageResponse()
        private set
    var mImageData: GBImageData? = null
    /**
     * A random UUID created per loadImage call and stored in the view's request tag.
     * shouldDisplayImage compares against it so that an older request for a reused view cannot
     * overwrite a newer one.
     */
    private var mImageStringTag: String? = null
    /**
     * Held weakly so the loader does not keep the view alive. initImageLoading dereferences it
     * with !!, so displayInto must come before loadImage whenever a URL is set.
     */
    var mImageView: WeakReference<ImageView>? = null
    private set
    private var mImageFileListener: ImageFileListener? = null
    /**
     * Set when any display-stage plugin returns false from runPluginBeforeDisplay.
     * finishPluginExecution then skips displayImage.
     */
    private var mPluginImageOverrideDisplay = false

    /**
     * When true, the stages run in order but no loading or displaying happens.
     */
    private var mShouldOnlyRunPlugins = false

    val mImageLoaderParams = ImageLoaderParams()
    private val mPlugins = ArrayList<AbsBaseImagePlugin>()

    /**
     * Created in loadImage only when a view is present. It is stored in the view tag and passed to
     * the downloader through setJob, which dereferences it with !!.
     */
    var mImageJob: Job? = null
        private set

    /**
     * Position in mPlugins within the current stage. It stays on a synchronized plugin while that
     * plugin holds the chain.
     */
    private var mCurrentImagePluginIndex = 0
    private var mPluginExecutionState = PluginExecutionState.BEFORE_HTTP_REQUEST


    companion object {
        /**
         * Entry point for the builder chain, returning a new loader with default params.
         */
        fun init() = GBImageLoader()
    }

    /**
     * Clears the view and stamps it with a new job and UUID before any plugin runs. If the view is
     * gone, no tag is set, so shouldDisplayImage later returns false and nothing is shown.
     */
    fun loadImage() {
        mImageView?.get()?.apply {
            setImageDrawable(null)
            mImageJob = Job()
            mImageStringTag = UUID.randomUUID().toString()
            setTag(R.id.GBImageRequestTag, GBImageRequestTag(mImageJob!!, mImageStringTag))
        }
        // Restarts the chain from the first plugin of the pre-request stage.
        mCurrentImagePluginIndex = 0
        mPluginExecutionState = PluginExecutionState.BEFORE_HTTP_REQUEST
        executeImagePlugins()
    }

    /**
     * Runs the pre-request, display and after-display stages without fetching or displaying
     * anything.
     */
    fun runPlugins() {
        mShouldOnlyRunPlugins = true
        mCurrentImagePluginIndex = 0
        mPluginExecutionState = PluginExecutionState.BEFORE_HTTP_REQUEST
        executeImagePlugins()
    }

    /**
     * Fire-and-forget work on the IO dispatcher; the returned Deferred is discarded. Null or empty
     * paths do nothing.
     */
    open fun preloadImage(filePath: String?) {
        if (!filePath.isNullOrEmpty()) {
            mFileUrl = filePath
            CoroutineScope(Dispatchers.IO).async(
                block = GBImageLoaderPreloadImageClosure(filePath, this@GBImageLoader)
            )
        }
    }

    /**
     * Reached only from finishPluginExecution after the pre-request plugins, and only when no
     * plugin supplied mImageData.
     */
    private fun initImageLoading() {
        // With no usable URL, the view is hidden, shows the default bitmap, or is cleared, in that
        // order of preference.
        if(!Utils.isStringNonNull(mFileUrl)) {
            mImageView?.get()?.apply {
                setTag(null)
                if (mImageLoaderParams.mHideIfFails) {
                    visibility = View.GONE
                } else if (mImageLoaderParams.mDefaultBitmap != null) {
                    displayDefaultBitmap()
                } else {
                    setImageDrawable(null)
                }
            }
        } else {
            mImageView?.get()?.visibility = View.VISIBLE
            // Another loader is already downloading this URL, so the placeholder is shown while
            // this one waits for that result.
            if(GBImageDownloadManager.isImageInStack(mFileUrl!!)
                && mImageLoaderParams.mDefaultBitmap != null) {
                    displayDefaultBitmap()
            }
            // Memory lookup keyed by URL and sized to the view; -1 dimensions are used when the
            // view has been collected.
            mImageData = if (mImageView!!.get() != null) {
                ImageCacheManager.getImageFromMemoryCache(
                    _fileName = mFileUrl!!,
                    viewWidth = mImageView!!.get()!!.width,
                    viewSize = mImageView!!.get()!!.height,
                    cacheInMemory = mImageLoaderParams.mDoResize
                )
            } else {
                ImageCacheManager.getImageFromMemoryCache(
                    _fileName = mFileUrl!!,
                    viewWidth = -1,
                    viewSize = -1,
                    cacheInMemory = mImageLoaderParams.mDoResize
                )
            }

            // A memory hit is displayed on the calling thread with a synthetic cache response.
            if(isImageDataValid()) {
                handleRetrievedImageData(mImageData!!, generateResponseFromCache())
            } else {
                CoroutineScope(Dispatchers.IO).async {
                    // Registers an observer instead of starting a second download of the same URL.
                    if (GBImageDownloadManager.isImageInStack(mFileUrl!!)) {
                        GBImageDownloadManager.registerObserverForImage(mFileUrl!!, GBImageLoaderHandleObservedImageDataClosure(this@GBImageLoader))
                        return@async
                    } else {
                        // Disk cache lookup, done on the IO thread.
                        mImageData = if (mImageView!!.get() != null) {
                            ImageCacheManager.getImageDataFromCache(
                                _fileName = mFileUrl!!,
                                viewWidth = mImageView!!.get()!!.width,
                                viewSize = mImageView!!.get()!!.height,
                                cacheInMemory = mImageLoaderParams.mDoResize
                            )
                        } else {
                            ImageCacheManager.getImageDataFromCache(
                                _fileName = mFileUrl!!,
                                viewWidth = -1,
                                viewSize = -1,
                                cacheInMemory = mImageLoaderParams.mDoResize
                            )
                        }

                        if(isImageDataValid()) {
                            // A disk hit switches to the main thread for display through the
                            // closure.
                            withContext(
                                Dispatchers.Main,
                                GBImageLoaderHandleCachedImageDataClosure(this@GBImageLoader)
                            )
                        } else {
                            // The started callback fires only when a network download is about to
                            // begin.
                            loadStartedCallback()
                            if(mImageLoaderParams.mDefaultBitmap != null) {
                                withContext(
                                    Dispatchers.Main,
                                    GBImageLoaderDisplayDefaultBitmapClosure(this@GBImageLoader)
                                )
                            }

                            // Fresh data carries the format from the extension and the view size.
                            // Marking the URL as in the stack makes later loaders observe this
                            // download, and the downloader replies through
                            // onImageDataDownloadSuccess or onImageDataDownloadFailed.
                            mImageData = initImageData(mFileUrl)
                            GBImageDownloadManager.setImageInStack(mFileUrl!!)
                            ImageFileDownloader(
                                url = mFileUrl!!,
                                imageData = mImageData!!,
                                imageDataListener = this@GBImageLoader,
                                useDiskCache = mImageLoaderParams.mUseCache,
                                mDoResize = mImageLoaderParams.mDoResize
                            ).setJob(mImageJob!!)
                                .run()
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds empty image data with its format from the extension and the view dimensions, or -1
     * for each when the view is gone.
     */
    fun initImageData(fileUrl : String?): GBImageData {
        val imageData = GBImageData()
        setImageDataFileFormat(fileUrl, imageData)
        imageData.setViewDimensions(
            mImageView?.get()?.width ?: -1,
            mImageView?.get()?.height ?: -1
        )
        return imageData
    }

    private fun setImageDataFileFormat(fileUrl : String?, imageData: GBImageData) {
        // A null URL returns here and leaves mFileFormat unset. For example, "a/b.JPG" gives "jpg"
        // and so JPEG, "x.gif" gives GIF, and both "x" (no extension) and "x.webp" give PNG.
        // Because contains is used, "jpgx" also maps to JPEG.
        val fileFormat = FilenameUtils.getExtension(fileUrl)?.lowercase(Locale.getDefault())
            ?: return

        when {
            fileFormat == "" -> imageData.mFileFormat = GBImageDiskData.FileFormat.PNG
            fileFormat.contains("jpg") || fileFormat.contains("jpeg") -> imageData.mFileFormat = GBImageDiskData.FileFormat.JPEG
            fileFormat.contains("gif") -> imageData.mFileFormat = GBImageDiskData.FileFormat.GIF
            else -> imageData.mFileFormat = GBImageDiskData.FileFormat.PNG
        }
    }

    /**
     * Common path for memory, disk, observed and downloaded data. GIF data is decoded before the
     * display-stage plugins run.
     */
    internal fun handleRetrievedImageData(imageData: GBImageData, response: GBImageResponse?) {
        this.mImageData = imageData
        this.mGBResponse = response

        if(mImageData!!.mFileFormat == GBImageDiskData.FileFormat.GIF) {
            this.mImageData = GBGifMediaHelper.initMediaHelper(mImageView!!.get())
                .isAnimated(!mImageLoaderParams.mDontAnimate).decodeImageData(mImageData!!, mFileUrl!!)
        }

        // A stale request, whose view now carries another UUID, stops here without running the
        // display-stage plugins.
        if(!shouldDisplayImage(mImageView!!.get(), mImageStringTag)) {
            return
        } else {
            mPluginExecutionState = PluginExecutionState.BEFORE_IMAGE_DISPLAY
            mCurrentImagePluginIndex = 0
            executeImagePlugins()
        }
    }

    /**
     * Synthetic response for cache hits, carrying only the request URL. It also replaces
     * mGBResponse.
     */
    internal fun generateResponseFromCache(): GBImageResponse {
        mGBResponse = GBImageResponse()
        mGBResponse!!.isFromCache = true
        mGBResponse!!.httpResponse = HttpResult()
        mGBResponse!!.httpResponse!!.setRequestUrl(mFileUrl)
        return mGBResponse!!
    }

    /**
     * Data counts as valid if any of the byte array, bitmap or Base64 payloads is present.
     */
    internal fun isImageDataValid(): Boolean {
        mImageData?.let {
            return(it.mImageByteArray != null || it.mBitmap != null || it.mBase64Data != null)
        } ?: return false
    }

    /**
     * Called from finishPluginExecution once the display-stage plugins are done.
     */
    private fun displayImage(view: ImageView?, data: GBImageData?) {
        if (view == null || data == null) return

        // Placeholder data skips the request check and the success callback, and leaves the tag in
        // place for the real image.
        if (data.mIsDefaultData) {
            view.setImageBitmap(data.mBitmap)
            return
        }

        if(!shouldDisplayImage(view, mImageStringTag)) {
            return
        } else {
            // Clearing the tag means a second display attempt for the same request fails
            // shouldDisplayImage.
            view.setTag(R.id.GBImageRequestTag, null)
            if (data.mFileFormat == null) {
                if (data.mBitmap != null) {
                    view.setImageBitmap(data.mBitmap)
                }
                return
            }
            when (data.mFileFormat) {
                GBImageDiskData.FileFormat.JPEG, GBImageDiskData.FileFormat.PNG -> {
                    if (data.mBitmap != null) {
                        view.setImageBitmap(data.mBitmap)
                    }
                }
                GBImageDiskData.FileFormat.GIF -> {
                    GBGifMediaHelper.initMediaHelper(mImageView!!.get())
                        .isAnimated(!mImageLoaderParams.mDontAnimate)
                        .addOverlayOnAnimationPause(mImageLoaderParams.mShowPauseOverlay)
                        .stopAnimationOnClick(mImageLoaderParams.mStopAnimationOnClick)
                        .displayGIF(mImageData)
                }
                // Base64 data sets nothing on the view, but the success callback below still
                // fires.
                GBImageDiskData.FileFormat.BASE64 -> {}
                null -> {
                    if (data.mBitmap != null) {
                        view.setImageBitmap(data.mBitmap)
                    }
                }
            }
            if(!data.mIsDefaultData) {
                // mGBResponse is non-null here because every path to display sets it or keeps its
                // initial value.
                loadSuccessCallback(mGBResponse!!.isFromCache, mImageData, mGBResponse)
            }
        }
    }

    /**
     * Wraps the default bitmap as placeholder data and sends it through the display-stage plugins,
     * replacing mImageData. The placeholder itself does not trigger a success callback.
     */
    internal fun displayDefaultBitmap() {
        val defaultData = GBImageData()
        defaultData.mBitmap = mImageLoaderParams.mDefaultBitmap
        defaultData.mIsDefaultData = true
        mImageData = defaultData
        mPluginExecutionState = PluginExecutionState.BEFORE_IMAGE_DISPLAY
        mCurrentImagePluginIndex = 0
        executeImagePlugins()
    }

    /**
     * Compares the tag's mUrl, which holds the UUID, with mImageStringTag. A null view or a
     * missing or foreign tag gives false.
     */
    fun shouldDisplayImage(view: ImageView?, requestId: String?): Boolean {
        val tag = view?.getTag(R.id.GBImageRequestTag) as? GBImageRequestTag
        val tagUrl = tag?.mUrl

        return tagUrl != null && tagUrl == mImageStringTag
    }

    /**
     * Called by a synchronized plugin when it finishes, to step past itself and continue the
     * current stage.
     */
    open fun executeNextImagePlugin() {
        mCurrentImagePluginIndex++
        executeImagePlugins()
    }

    //Used for executing plugins before/after display methods and before http request
    private fun executeImagePlugins() {
        // Plain plugins run one after another. A synchronized plugin returns immediately, leaving
        // the index on itself until executeNextImagePlugin is called. Once the list is exhausted,
        // the stage is finished.
        var currentPlugin: AbsBaseImagePlugin?
        while(mCurrentImagePluginIndex < mPlugins.size) {
            currentPlugin = mPlugins[mCurrentImagePluginIndex]

            when(mPluginExecutionState) {
                PluginExecutionState.BEFORE_HTTP_REQUEST -> {
                    currentPlugin.runPluginBeforeHTTPRequest()
                }
                PluginExecutionState.BEFORE_IMAGE_DISPLAY -> {
                    if(!currentPlugin.runPluginBeforeDisplay()) {
                        mPluginImageOverrideDisplay = true
                    }
                }
                PluginExecutionState.AFTER_DISPLAY -> {
                    currentPlugin.runPluginAfterDisplay()
                }
            }

            if(currentPlugin is AbsSynchronizedImagePlugin) {
                return
            } else {
                mCurrentImagePluginIndex++
            }
        }

        finishPluginExecution()
    }

    /**
     * Moves the stages forward: pre-request, then display, then after-display, which ends the
     * chain.
     */
    private fun finishPluginExecution() {
        when(mPluginExecutionState) {
            PluginExecutionState.BEFORE_HTTP_REQUEST -> {
                mPluginExecutionState = PluginExecutionState.BEFORE_IMAGE_DISPLAY
                if(mShouldOnlyRunPlugins) {
                    mCurrentImagePluginIndex = 0
                    executeImagePlugins()
                } else if(mImageData != null) {
                    // Non-null here only if a pre-request plugin supplied data, which skips
                    // loading entirely.
                    handleRetrievedImageData(mImageData!!, mGBResponse)
                } else {
                    initImageLoading()
                }
            }
            PluginExecutionState.BEFORE_IMAGE_DISPLAY -> {
                mPluginExecutionState = PluginExecutionState.AFTER_DISPLAY
                if(!mShouldOnlyRunPlugins) {
                    if(!mPluginImageOverrideDisplay) {
                        displayImage(mImageView?.get(), mImageData)
                    }
                }
                // Immediately runs the after-display stage, whose completion does nothing further.
                mCurrentImagePluginIndex = 0
                executeImagePlugins()
            }
            PluginExecutionState.AFTER_DISPLAY -> {}
        }
    }

    override fun onImageDataDownloadSuccess(imageData: GBImageData?, response: GBImageResponse?) {
        // The downloaded data is dereferenced with !!, so a success callback with null data would
        // throw.
        handleRetrievedImageData(imageData!!, response)
    }

    override fun onImageDataDownloadFailed(response: GBImageResponse?) {
        loadFailedCallback(response)
    }

    /**
     * Fills the response with the data and cache flag, then notifies the listener. Clearing the
     * listener limits each loader to a single success or failure notification.
     */
    private fun loadSuccessCallback(
        loadedFromCache: Boolean,
        imageData: GBImageData?,
        response: GBImageResponse?
    ) {
        if (mImageFileListener != null && imageData != null) {
            response?.imageData = imageData
            response?.isFromCache = loadedFromCache
            mImageFileListener?.onImageFileLoadSuccess(response!!)
        }

        mImageFileListener = null
    }

    /**
     * The failure path hides the view when requested; the listener is called only if a response
     * exists.
     */
    private fun loadFailedCallback(response: GBImageResponse?) {
        if (mImageLoaderParams.mHideIfFails) {
            mImageView?.get()?.visibility = View.GONE
        }

        if (response != null) {
            mImageFileListener?.onImageFileLoadFailed(response)
        }
        mImageFileListener = null
    }

    private fun loadStartedCallback() {
        mImageFileListener?.onImageFileLoadStarted()
    }

    /**
     * Synchronous lookup with no display. DEFAULT goes through the cache manager. SETTINGS tries
     * the memory cache, then decodes the settings cache file sampled to the given size. An invalid
     * URL or a miss returns null.
     */
    fun loadBitmap(
        fileUrl: String?,
        source: BitmapOriginType,
        imageViewWidth: Int,
        imageViewHeight: Int
    ): Bitmap? {
        var bmp: Bitmap? = null
        if (Utils.isStringValid(fileUrl)) {
            when (source) {
                BitmapOriginType.DEFAULT -> {
                    val imageData: GBImageData? = ImageCacheManager.getImageDataFromCache(
                        fileUrl!!,
                        imageViewWidth,
                        imageViewHeight,
                        true
                    )
                    if (imageData != null && imageData.mBitmap != null) {
                        bmp = imageData.mBitmap
                    }
                }
                BitmapOriginType.SETTINGS -> {
                    val data = ImageCacheManager.mMemCache?.getImageDataFromCache(
                        fileUrl!!,
                        imageViewWidth,
                        imageViewHeight,
                        true
                    )
                    val bitmap = data?.mBitmap
                    bmp = if (bitmap != null) {
                        bitmap
                    } else {
                        // A memory miss falls back to the settings disk file.
                        val file =
                            ImageCacheManager.mSettingsImageCache?.getFile(fileUrl, false)
                        val filePath = file?.absolutePath
                        val diskBitmap =
                            ImageResizer.decodeSampledBitmapFromFile(
                                filePath,
                                imageViewWidth,
                                imageViewHeight
                            )
                        if (diskBitmap != null) {
                            val diskData = GBImageData()
                            diskData.mBitmap = diskBitmap
                            diskData.setViewDimensions(
                                imageViewWidth,
                                imageViewHeight
                            )
                            // Caches the decoded bitmap so the next call with this URL hits
                            // memory.
                            ImageCacheManager.mMemCache?.addImageDataToCache(
                                fileUrl,
                                diskData,
                                true
                            )
                        }
                        diskBitmap
                    }
                }
            }
        }

        return bmp
    }
    
    /**
     * Builder setters each return this so the calls can be chained.
     */
    fun url(url: String?): GBImageLoader {
        mFileUrl = url
        return this
    }

    fun displayInto(imageView: ImageView): GBImageLoader {
        mImageView = WeakReference(imageView)
        return this
    }

    fun useCache(): GBImageLoader {
        mImageLoaderParams.mUseCache = true
        return this
    }

    fun noResize(): GBImageLoader {
        mImageLoaderParams.mDoResize = false
        return this
    }

    fun listener(listener: ImageFileListener): GBImageLoader {
        mImageFileListener = listener
        return this
    }

    fun defaultBitmap(defaultBitmap: Bitmap?): GBImageLoader {
        mImageLoaderParams.mDefaultBitmap = defaultBitmap
        return this
    }

    fun hideViewIfFails(): GBImageLoader {
        mImageLoaderParams.mHideIfFails = true
        return this
    }

    /**
     * initPlugin hands the plugin this loader so it can later call executeNextImagePlugin. Plugins
     * run in the order they were added.
     */
    fun addImagePlugin(plugin: AbsBaseImagePlugin): GBImageLoader {
        plugin.initPlugin(this@GBImageLoader)
        mPlugins.add(plugin)
        return this
    }


    /**
     * Defaults are resize on, disk cache off, animation on, and no hiding on failure.
     */
    class ImageLoaderParams {
        internal var mDoResize = true
        internal var mUseCache = false
        internal var mDefaultBitmap: Bitmap? = null
        internal var mDontAnimate = false
            private set
        internal var mStopAnimationOnClick = false
            private set
        internal var mShowPauseOverlay = false
            private set
        internal var mHideIfFails = false
    }

    enum class BitmapOriginType {
        DEFAULT,
        SETTINGS
    }

    /**
     * Stages in execution order; AFTER_DISPLAY is terminal in finishPluginExecution.
     */
    enum class PluginExecutionState {
        BEFORE_HTTP_REQUEST,
        BEFORE_IMAGE_DISPLAY,
        AFTER_DISPLAY
    }

}
