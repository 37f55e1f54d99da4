/*
 * States an app-open ad can reach, published through IAppOpenAdManager.openAdStateLive.
 */
package com.obvizo.v2.modules.ads.data

enum class OpenAdState {
    DISPLAYED,
    DISMISSED,
    LOAD_FAILED,
    TIMEOUT,
    UNKNOWN
}
