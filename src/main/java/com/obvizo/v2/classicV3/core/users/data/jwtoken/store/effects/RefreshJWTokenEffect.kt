/*
 * Refreshes the JWT session when a refresh action is handled. run sends valid users through
 * refreshLoggedUserToken, which posts the stored refresh token with the user id, saves the
 * returned token pair and, when the reply has an id, rebuilds the user from the same JSON. Any
 * failure goes to handleError. It decides from the HTTP code, network state and the
 * offline-session setting whether logoutUser clears the tokens, resets authentication and reports
 * the logout to the external stats module. Users that are not valid get an anonymous token request
 * instead.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreState
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface

import org.json.JSONObject

class RefreshJWTokenEffect: BaseSideEffect<JWTActions.RefreshJWTokenAction, JWTStoreState>() {

    private val TAG = "RefreshWTokenEffect"
    private val TOKEN = "token"
    private val REFRESH_TOKEN = "refresh_token"

    override suspend fun run(action: JWTActions.RefreshJWTokenAction, state: JWTStoreState?): BaseActionStore {

        if(GBAppUser.instance().isValid) refreshLoggedUserToken(state)
        else JWTStoreManagement.dispatchSynchAction(JWTActions.GetAnonymousTokenAction(false))
        // The incoming action is returned unchanged whichever branch ran.
        return action
    }

    private suspend fun refreshLoggedUserToken(state: JWTStoreState?) {

        val result: HttpResult

        try{
            result = GBNetworkManager.instance().postWithJson(GBClassicUserV3RequestUtils.getRefreshTokenUrl(),
                    GBClassicUserV3RequestUtils.getRefreshTokenJsonParams(state?.refreshToken,GBAppUser.instance().userId.toInt()))
            // A non-2XX reply passes its HTTP code on, so a 401 reaches handleError as 401 and
            // logs out whatever the network state.
            if (!result.is2XX()) {
                GBLog.w(TAG, "Impossible to doRefreshTokenSync")
                handleError(result.getHTTPCode())
                return
            }
        }catch (e: Exception){
            GBLog.e(TAG, "Error while doRefreshTokenSync ", e)
            // Exceptions from the request carry code 0, which handleError treats as a non-4xx
            // failure.
            handleError(0)
            return
        }

        try {
            // Unreadable or malformed bodies throw here and end in handleError with its default
            // code 0.
            val json = JSONObject(Utils.getTextFromStream(result.downloadStream))

            // Both keys must be present; a reply with only one saves nothing and goes to
            // handleError.
            if(json.has(TOKEN) && json.has(REFRESH_TOKEN)){

                //On sauvegarde le token et le refresh token
                JWTStoreManagement.dispatchSynchAction(JWTActions.SetJWTokenAction(json.optString(TOKEN)))
                JWTStoreManagement.dispatchSynchAction(JWTActions.SetRefreshTokenAction(json.optString(REFRESH_TOKEN)))

                //on met à jour le user si on trouve un champs id
                if(json.has("id")){
                    UserV3StoreManagement.dispatchSynchAction(Actions.InitializeUser(GBClassicUserV3(json)))
                }

            }else handleError()

        }catch (e: Exception){
            GBLog.e(TAG, "error while parsing json while doRefreshTokenSync", e)
            handleError()
            return
        }
    }

    private suspend fun handleError(code: Int = 0){

        // With code 0 and no network, the session is kept unless the keep-session-offline setting
        // is false. Code 0 or 500 with network logs out, and any 4xx logs out even offline.
        if (!GBNetworkManager.instance().hasNetwork() && !(code in 400..499)) {
            if (Settings.getGbsettingsLoginKeepSessionOffline() == false)
                logoutUser()
        } else logoutUser()
    }

    private suspend fun logoutUser(){
        JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())
        ClassicUserAuthenticationManager.reset()

        if (ExternalStatsModuleManager.isModuleActivated()){
            (ExternalStatsModuleManager.bridgeImplementation as IExternalStatsModuleInterface).trackLogout();
        }
    }

}
