/*
 * Coroutine launch body that opens the login screen on top of the current foreground activity to
 * force a sign-in.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity

import kotlinx.coroutines.CoroutineScope

/**
 * Call [ProfileLoginV3Activity] to force the user to log-in.
 */
internal class GBSubscriptionManagerForceLoginClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {

        // The foreground activity is looked up when this block runs, not when it is launched.
        ProfileLoginV3Activity().startActivity(
            GBApplication.getForegroundActivity(),
            "",
            true
        )
    }
}
