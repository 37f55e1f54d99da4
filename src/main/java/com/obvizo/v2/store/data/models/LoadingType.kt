package com.obvizo.v2.store.data.models

/**
 * How a loading is shown to the user.
 */
enum class LoadingType {
    NOT_LOADING,
    PROGRESS_DIALOG
}
