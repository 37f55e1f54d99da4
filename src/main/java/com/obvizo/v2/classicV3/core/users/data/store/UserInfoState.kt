/*
 * Holds the user store's state: the login-skip flag, the current user, the last user event, and
 * subscription identifiers. It is immutable apart from the list's contents.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.ObservableData
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

data class UserInfoState(
    val hasSkippedLogin: Boolean = false,
    val user: GBClassicUserV3? = null,
    val userEventType: GBApiUserHelper.UserEventType = GBApiUserHelper.UserEventType.UNKNOWN,
    val subscriptions : ArrayList<String> = arrayListOf()
) : ObservableData<UserInfoState>(true) {
    /**
     * copy() is shallow, so the clone shares the same subscriptions ArrayList instance as the
     * original.
     */
    override fun clone(): UserInfoState = copy()
}
