/*
 * Base for effects started on a weakly held view. The duration is in milliseconds and defaults to
 * 200.
 */
package com.obvizo.gbuikit.animations

import android.view.View
import java.lang.ref.WeakReference

abstract class GBUIBaseAnimation @JvmOverloads constructor(val duration: Int = 200) {
    abstract fun play(target: WeakReference<View>)

    companion object
}
