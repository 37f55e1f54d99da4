/*
 * Names the user-account API calls that the store's actions refer to.
 */
package com.obvizo.v2.classicV3.core.users.data.store

enum class APIRequestType {
    StartResetPassword,
    ResetPassword,
    UploadUserAvatar,
    UpdatedUserDetails,
    DeleteAccount,
    ChangePassword,
    GetUserDetails
}
