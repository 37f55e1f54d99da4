package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.users.data.GBAppUser

import java.util.HashMap

/**
 * JWTStore selector class used to select the correct JWT and Anonymous JWT according the connection
 */
class JWTStoreSelector(store: JWTStoreManagement) : BaseStoreSelector(store) {

    companion object

    /**
     * Method returning the current jwt token according to the connection
     */
    fun getCurrentToken(): String? {
        // A signed-in user gets the user JWT, anyone else gets the anonymous JWT.
        return if (GBAppUser.instance().isValid) {
            JWTStoreManagement.stateData?.jwToken
        } else {
            JWTStoreManagement.stateData?.anonymousJWT
        }
    }

    /**
     * Method used to return the corresponding tokens according connection state
     */
    fun getJWTHeaders(): Map<String, String> {

        val jwToken = HashMap<String, String>()

        if (isCurrentTokenValid()) {
            // The non-null assertion relies on isCurrentTokenValid having just accepted the same
            // token, so the header is only added for a valid string.
            jwToken["JWT"] = getCurrentToken()!!

            // A user id header is sent only for a signed-in user; an anonymous token goes out
            // alone.
            if(GBAppUser.instance().isValid)
                jwToken["JWT-User-Id"] = GBAppUser.instance().userId

        }
        // If no valid token exists, the map is empty and no JWT headers are sent.
        return jwToken
    }

    /**
     * check if the current token is valid
     */
    fun isCurrentTokenValid(): Boolean {
        return Utils.isStringValid(getCurrentToken())
    }
}
