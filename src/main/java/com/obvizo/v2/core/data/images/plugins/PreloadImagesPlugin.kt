/*
 * Seeds caches before any request. Each file in the given asset folder is copied into the disk
 * cache under its name plus "preload", and focal settings JSON text, when present, goes to
 * SettingsFocalPointImagesManager. The two inputs are optional and handled independently.
 */
package com.obvizo.v2.core.data.images.plugins

import android.content.res.AssetManager
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager

class PreloadImagesPlugin (private val assetsFolder: String?, private val focalSettingsImageData: String?) : AbsBaseImagePlugin() {

    private val TAG: String = "PreloadContentImagesPlugin"

    override fun runPluginBeforeHTTPRequest() {
        if (assetsFolder != null) {
            val manager: AssetManager = GBApplication.getAppAssetManager()
            try {
                // list returns bare names, so the folder is joined back for open. An exception on
                // any file stops the remaining copies but not the focal step.
                val icons = manager.list(assetsFolder)
                if (icons != null) {
                    for (icon in icons) {
                        val path = assetsFolder + "/" + icon
                        ImageCacheManager.mDiskCache?.saveDataStream(manager.open(path), icon + "preload", false)
                    }
                }
            } catch (exception: Exception) {
                GBLog.e(TAG, "Failed to copy asset folder $assetsFolder", exception)
            }
        }

        if (focalSettingsImageData != null) {
            SettingsFocalPointImagesManager.getInstance().preloadFromJsondata(focalSettingsImageData)
        }
    }
}
