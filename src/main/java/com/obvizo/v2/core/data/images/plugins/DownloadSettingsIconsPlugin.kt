/*
 * Fills the settings image cache with the icons named in a map from absolute download URL to
 * relative cache path, and reports progress through an optional listener. When the device memory
 * class is above 64 and the map is not empty, one POST to the published-files endpoint first
 * returns all files as Base64 text, which is parsed and saved. Every map entry is then walked
 * anyway and any path already cached is skipped, so files the batch saved are passed over and
 * those it missed are fetched one GET at a time. Both paths write through the shared
 * ImageCacheManager.mSettingsImageCache, which must be set before this runs.
 */
package com.obvizo.v2.core.data.images.plugins

import android.app.ActivityManager
import android.content.Context
import android.util.Base64
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.io.forEachLine

/**
 * The map keys are both the request URLs and the file markers matched in the batch response, so a
 * key must equal the echoed URL exactly for its data to be saved.
 */
class DownloadSettingsIconsPlugin(private val absoluteToRelativeUrlResourceMap: Map<String, String>?, val listener: OnDownloadSettingsIconListener?) : AbsBaseImagePlugin() {

    private val TAG = "DownloadSettingsIconsPlugin"
    /**
     * With 0, any non-empty map takes the batch path when memory allows.
     */
    private val MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE = 0
    /**
     * Compared with ActivityManager.memoryClass, which is in megabytes: a device reporting exactly
     * 64 stays on the per-file path, while 128 takes the batch.
     */
    private val MIN_MEMORY_APP_FOR_NEW_DOWNLOAD = 64

    interface OnDownloadSettingsIconListener {
        fun onDownloadSettingsIconsProgress()
    }

    override fun runPluginBeforeHTTPRequest() {
        val memoryClass = (GBApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).memoryClass
        val useNewDownloadProcess = memoryClass > MIN_MEMORY_APP_FOR_NEW_DOWNLOAD
        absoluteToRelativeUrlResourceMap ?: return
        if (useNewDownloadProcess && absoluteToRelativeUrlResourceMap.size > MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE) {
            startNewDownloadSettingsIcons(absoluteToRelativeUrlResourceMap)
        }
        // Icons already saved in the cache are skipped, the others are downloaded one by one
        for (url in absoluteToRelativeUrlResourceMap.keys) {
            val relativeUrl = absoluteToRelativeUrlResourceMap[url]
            if (ImageCacheManager.mSettingsImageCache!!.getFile(relativeUrl, false).exists()) {
                // The greedy pattern strips everything up to the last slash, so "a/b/c.png" is
                // logged as "c.png". The assertion holds because the key was read from this same
                // map.
                val icon = relativeUrl!!.replace(".*/".toRegex(), "")
                GBLog.d(TAG, "Icon $icon already exists in cache, no need to download")
            } else {
                GBLog.d(TAG, "Downloading $url")
                val result = GBNetworkManager.instance().get(url, null)
                // Only a successful response is handed to the cache, so the stream is saved only
                // when the status is 2XX.
                if (result.is2XX()) {
                    ImageCacheManager.mSettingsImageCache!!.saveDataStream(result.downloadStream, relativeUrl)
                } else if (GBApplication.isSandboxApp()) {
                    GBLog.e(TAG, "404 on $url")
                } else {
                    GBLog.important(TAG, "Fail to download icon: $url")
                }
            }
            // The listener is told once per entry, whether the icon was cached, downloaded or
            // failed.
            if (listener == null) {
                continue
            }
            listener.onDownloadSettingsIconsProgress()
        }
    }

    private fun startNewDownloadSettingsIcons(absoluteToRelativeUrlResourceMap: Map<String, String>) {
        val urls = absoluteToRelativeUrlResourceMap.keys
        GBLog.d(TAG, "New Download process with  ${urls.size} icons")
        val result = GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/apiv3/getPublishedFiles", getParamsForPublishedFiles(urls), 20000, false)
        if (!result.is2XX()) {
            GBLog.w(TAG, "Impossible to submit POST request")

        } else {
            val reader = BufferedReader(InputStreamReader(result.downloadStream))
            var relativeUrl: String? = null
            val data = StringBuilder()
            // Saves the Base64 data gathered for the selected path, if any.
            fun saveCurrent() {
                if (Utils.isStringValid(relativeUrl) && data.isNotEmpty()) {
                    ImageCacheManager.mSettingsImageCache!!.saveData(Base64.decode(data.toString(), Base64.DEFAULT), relativeUrl)
                    listener?.onDownloadSettingsIconsProgress()
                }
            }
            try {
                reader.forEachLine {
                    // The response is read line by line. A URL line selects the target path, a
                    // dashed line ends the current file, and any other line is Base64 data of the
                    // selected path, saved when its file ends. A URL missing from the map yields
                    // null, so its data lines are ignored.
                    if (it.startsWith("http://") || it.startsWith("https://")) {
                        relativeUrl = absoluteToRelativeUrlResourceMap[it]
                        // Clearing here drops data left from a previous file that had no dashed
                        // line before this URL.
                        data.setLength(0)
                    } else if (it.contentEquals("----------------")) {
                        saveCurrent()
                        relativeUrl = null
                        data.setLength(0)
                    } else if (Utils.isStringValid(relativeUrl)) {
                        data.append(it)
                    }
                }
                // Saves the last file when the response ends without a closing dashed line. After
                // a closing line the buffer is already empty, so nothing is saved twice.
                saveCurrent()
            } catch (exception: Exception) {
                // A read error or invalid Base64, which makes decode throw, stops the parsing.
                // Files saved before it stay cached, and the per-URL loop that follows fetches
                // whatever is still missing.
                GBLog.e(TAG, "Something went wrong in the download process of icons", exception)
            }
        }
    }

    private fun getParamsForPublishedFiles(urls: Set<String>): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        params["format"] = "text"
        val stringbuild = StringBuilder()
        for (url in urls) {
            stringbuild.append("&files[]=").append(url)
        }
        // For URLs a and b the builder holds "&files[]=a&files[]=b". The brackets are escaped
        // because they would otherwise form a regex character class, and removing the first prefix
        // leaves "a&files[]=b".
        val files = stringbuild.toString().replaceFirst("&files\\[\\]=".toRegex(), "")
        params["files[]"] = files
        return params
    }

}
