/*
 * Fills the settings image cache with the images named in a map from absolute URL to relative
 * cache path, after first passing the raw settings JSON to SettingsFocalPointImagesManager. The
 * focal step runs even when the map is null. Downloading follows the icon plugin: with a memory
 * class above 64 and more than five entries, one POST fetches all files as Base64 text that is
 * parsed and saved. Every entry is then checked against the cache, and any file still missing is
 * fetched with its own GET. Progress goes to the optional listener after each batch file saved and
 * after each entry visited.
 */
package com.obvizo.v2.core.data.images.plugins

import android.app.ActivityManager
import android.content.Context
import android.util.Base64
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.io.forEachLine

class DownloadSettingsImagePlugin(private val tempSettings: JsonNode?, private val absoluteToRelativeUrlResourceMap: Map<String, String>?,
                                  val listener: OnDownloadSettingsListener?) : AbsBaseImagePlugin() {

    private val TAG = "DownloadSettingsImagePlugin"
    /**
     * The batch needs six or more entries, so five or fewer always go one GET per file.
     */
    private val MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE = 5
    private val MIN_MEMORY_APP_FOR_NEW_DOWNLOAD = 64

    interface OnDownloadSettingsListener {
        fun onDownloadSettingsImageProgress()
    }

    override fun runPluginBeforeHTTPRequest() {

        val memoryClass = (GBApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).memoryClass
        GBLog.important(TAG, "memory of app :$memoryClass")
        // memoryClass is in megabytes, so exactly 64 keeps the per-file path.
        val useNewDownloadProcess = memoryClass > MIN_MEMORY_APP_FOR_NEW_DOWNLOAD

        // Process for focal
        SettingsFocalPointImagesManager.getInstance().fetchSettingsImageIds(tempSettings)

        // Returning here leaves the focal step above already done.
        absoluteToRelativeUrlResourceMap ?: return

        if (useNewDownloadProcess && absoluteToRelativeUrlResourceMap.size > MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE) {
            startNewDownloadSettingsImages(absoluteToRelativeUrlResourceMap)
        }
        // Images already saved in the cache are skipped, the others are downloaded one by one
        for (url in absoluteToRelativeUrlResourceMap.keys) {

            val relativeUrl = absoluteToRelativeUrlResourceMap[url]
            if (ImageCacheManager.mSettingsImageCache!!.getFile(relativeUrl, false).exists()) {
                // Strips up to the last slash for the log, so "x/y/z.jpg" shows "z.jpg".
                val icon = relativeUrl!!.replace(".*/".toRegex(), "")
                GBLog.d(TAG, "Image $icon already exists in cache, no need to download")
            } else {
                GBLog.d(TAG, "Downloading $url")
                val result = GBNetworkManager.instance().get(url, null)
                // Only successful responses pass their stream to the cache.
                if (result.is2XX()) {
                    ImageCacheManager.mSettingsImageCache!!.saveDataStream(result.downloadStream, relativeUrl)
                } else if (GBApplication.isSandboxApp()) {
                    GBLog.e(TAG, "404 on $url")
                } else {
                    GBLog.important(TAG, "Fail to download mImage: $url")
                }
            }
            // Called for every entry, including cached and failed ones.
            if (listener == null) {
                continue
            }
            listener.onDownloadSettingsImageProgress()
        }
    }

    private fun startNewDownloadSettingsImages(absoluteToRelativeUrlResourceMap: Map<String, String>) {
        val urls = absoluteToRelativeUrlResourceMap.keys
        GBLog.d(TAG, "New Download process with  ${urls.size} images")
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
                    listener?.onDownloadSettingsImageProgress()
                }
            }
            try {
                reader.forEachLine {
                    if (it.startsWith("http://") || it.startsWith("https://")) {
                        // An unknown URL yields null, so the data lines after it are skipped.
                        relativeUrl = absoluteToRelativeUrlResourceMap[it]
                        data.setLength(0)
                    } else if (it.contentEquals("----------------")) {
                        saveCurrent()
                        relativeUrl = null
                        data.setLength(0)
                    } else if (Utils.isStringValid(relativeUrl)) {
                        data.append(it)
                    }
                }
                // Saves a final file that had no closing dashed line.
                saveCurrent()
            } catch (exception: Exception) {
                // Invalid Base64 or a read error ends parsing here, and the loop in the caller
                // downloads the remaining images one by one.
                GBLog.e(TAG, "Something went wrong in the download process of images", exception)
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
        // For URLs a and b this turns "&files[]=a&files[]=b" into "a&files[]=b", since the first
        // separator is the only one dropped.
        val files = stringbuild.toString().replaceFirst("&files\\[\\]=".toRegex(), "")
        params["files[]"] = files
        return params
    }

}
