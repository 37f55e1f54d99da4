package com.obvizo.v2.store.data.models

/**
 * The loading shown by the app: its type, its message and its progress (in percent).
 */
data class LoadingState(
    val mLoadingType: LoadingType = LoadingType.NOT_LOADING,
    val message: String = "",
    var progress: Int = 0
)
