package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.users.data.GBAppUser

import kotlinx.coroutines.CoroutineScope

/**
 * Runs after a purchase succeeds and only acts for an anonymous session that holds a valid token.
 */
internal class GBSubscriptionManagerOnSubscriptionPurchaseSuccessClosure : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        // V3 user is already identified
        if(GBAppUser.instance().isValidClassicUserV3()){
            return
        }
        // Anonymous has no token
        if(!JWTStoreManagement.selectorStore.isCurrentTokenValid()) {
            // Nothing is cleared when the token is invalid, since then there is no anonymous token
            // to drop.
            return
        }
        // anonymous user has a grant purchase
        // let's remove all subs from store
        UserV3StoreManagement.dispatchSynchAction(Actions.ClearSubscriptions())
        // clear anonymous jwt from store
        JWTStoreManagement.dispatchSynchAction(JWTActions.ClearAnonymousJWTokenAction())
    }
}
