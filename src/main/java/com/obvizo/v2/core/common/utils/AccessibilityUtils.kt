/*
 * Sends a spoken announcement through the system accessibility service, doing nothing when there
 * is no context or no text.
 */
package com.obvizo.v2.core.common.utils

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

class AccessibilityUtils {

    companion object {

        /**
         * Announce a message using accessibility.
         * @param stringToAnnounce The string to be announced
         */
        fun announceAccessibilityEvent(context: Context?, stringToAnnounce: String?) {
            // Lets callers pass nullable values directly; a missing context or a failed string
            // check simply ends the call.
            if (context == null || !Utils.isStringNonNull(stringToAnnounce)) {
                return
            }

            val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            // sendAccessibilityEvent throws when accessibility is disabled, so the event is built
            // and sent only behind this check.
            if (am.isEnabled) {
                GBLog.d("AccessibilityUtils", "Announcing: $stringToAnnounce")
                val ae = AccessibilityEvent.obtain()
                ae.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                ae.text.add(stringToAnnounce)
                am.sendAccessibilityEvent(ae)
            }
        }
    }

}
