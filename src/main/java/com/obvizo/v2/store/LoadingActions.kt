/*
 * Defines the actions the app-state store reacts to: showing a loading indicator with a type and
 * message, dismissing it, and setting a progress value.
 */
package com.obvizo.v2.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.store.data.models.LoadingType

sealed class LoadingActions {
    data class DisplayLoadingAction (
        val loadingType: LoadingType = LoadingType.PROGRESS_DIALOG,
        val message: String = ""
    ) : BaseActionStore(null, true)

    class DismissLoadingAction : BaseActionStore(null, true)

    data class SetProgressAction(
        val progress: Int
    ) : BaseActionStore(null, null, null, null, null)
}
