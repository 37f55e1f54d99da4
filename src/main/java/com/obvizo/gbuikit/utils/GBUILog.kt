package com.obvizo.gbuikit.utils

import android.util.Log

/**
 * Logger of the UI kit; the kit does not depend on the app, so it writes to android.util.Log.
 */
object GBUILog {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
