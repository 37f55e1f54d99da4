package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.ObservableData

/**
 * The state to store the JWToken
 */
data class JWTStoreState(


    /**
     * Is used to store the JWT
     */
    val jwToken: String = "",



    /**
     * JWT Refresh token
     */
    val refreshToken: String = "",


    /**
     * Is used to store the anonymous JWT
     */
    val anonymousJWT: String = ""


) : ObservableData<JWTStoreState>() {

    override fun clone(): JWTStoreState {
        // copy is shallow, but every field is an immutable String, so the clone shares no mutable
        // state.
        return this.copy()
    }
}
