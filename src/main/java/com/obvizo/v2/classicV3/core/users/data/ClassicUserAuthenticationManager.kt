/*
 * Each method here wraps its arguments in an Actions object and passes it to
 * UserV3StoreManagement.dispatchAsyncAction, so callers never build store actions themselves.
 * Every method returns Unit, so any outcome has to be read from the store rather than from the
 * call. The object holds no state of its own, and nothing in it requires the methods to be called
 * in a particular order.
 */
package com.obvizo.v2.classicV3.core.users.data

import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import org.json.JSONObject

object ClassicUserAuthenticationManager {
    fun doLogin(
        login: String,
        password: String,
        isRegister: Boolean
    ) {
        // isRegister is forwarded unchanged inside the Login action, so the login and register
        // paths share this one entry point.
        UserV3StoreManagement.dispatchAsyncAction(
            Actions.Login(
                login,
                password,
                isRegister
            )
        )
    }

    fun doLogout() {
        UserV3StoreManagement.dispatchAsyncAction(Actions.Logout())
    }

    fun doCreate(
        name: String,
        email: String,
        password: String,
        subscribeToNotifications: Boolean,
        storeLocation: Boolean
    ) {
        // The arguments are passed by position, so their order here must match the Register
        // constructor; the two Booleans could be swapped without a compile error.
        UserV3StoreManagement.dispatchAsyncAction(
            Actions.Register(
                name, email, password, subscribeToNotifications, storeLocation
            )
        )
    }

    fun doDelete() {
        UserV3StoreManagement.dispatchAsyncAction(Actions.Delete())
    }

    fun doUpdatePhoto(photoFile: GBFileToUpload) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.UpdateUserPhoto(photoFile))
    }

    fun doStartResetPassword(email: String) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.StartResetPassword(email))
    }

    fun doResetPassword(password: String, userId: String, jwt: String) {
        // All three arguments are Strings passed by position, so putting password, userId and jwt
        // in the wrong order would still compile.
        UserV3StoreManagement.dispatchAsyncAction(
            Actions.ResetPassword(
                password,
                userId,
                jwt
            )
        )
    }

    fun doChangePassword(oldPassword: String, newPassword: String, userId: String) {
        // As with reset, oldPassword and newPassword are both Strings, so keeping their order
        // matters.
        UserV3StoreManagement.dispatchAsyncAction(
            Actions.ChangePassword(
                oldPassword,
                newPassword,
                userId
            )
        )
    }

    fun userHasSkippedLogin(usesHasSkippedLogin: Boolean){
        // The flag is dispatched as given; true and false both go through the same action.
        UserV3StoreManagement.dispatchAsyncAction(Actions.UpdateUserHasSkippedLogin(usesHasSkippedLogin))
    }

    fun reset() {
        UserV3StoreManagement.dispatchAsyncAction(Actions.ResetStore())
    }

    fun doUpdateUserDetails(userDetails: JSONObject){
        UserV3StoreManagement.dispatchAsyncAction(Actions.UpdateUserDetails(userDetails))
    }

    fun getUserDetails() {
        UserV3StoreManagement.dispatchAsyncAction(Actions.GetUserDetails())
    }
}
