/*
 * Builds the classic appinfo endpoint URL, inserting the current webzine id from Settings on each
 * read.
 */
package com.obvizo.v2.core.data.appinfo

import com.obvizo.v2.data.Settings

/**
 * Utility class for classic appinfo requests
 *
 */
object ClassicAppInfoRequestUtils {

    val appInfoUrl: String
        get() = String.format(
            "https://classicappinfo.ww-api.com/v1/front/app/%s/",
            Settings.getWebzineid()
        )
}
