/*
 * Exposes the Facebook and Twitter login switches, each read straight from Settings on every call.
 */
package com.obvizo.v2.core.common.utils

import com.obvizo.v2.data.Settings

class LoginHelper {

    companion object {
        fun isFacebookLoginEnabled(): Boolean {
            return Settings.getGbsettingsLoginFacebookenabled()
        }

        fun isTwitterLoginEnabled(): Boolean {
            return Settings.getGbsettingsLoginTwitterenabled()
        }
    }
}
