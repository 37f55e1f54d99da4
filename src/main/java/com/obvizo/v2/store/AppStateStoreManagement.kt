/*
 * Keeps the app-wide loading state in a store and turns loading actions into new states and UI
 * work. reduce builds the next AppState for display, dismiss and progress actions. mapSideEffects
 * pairs display and dismiss actions with effects that open or close the progress dialog through
 * LoadingBarManager on the main thread.
 */
package com.obvizo.v2.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.store.data.models.LoadingState
import com.obvizo.v2.store.data.models.LoadingType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppStateStoreManagement : BaseStoreManagement<AppState, AppStateStoreSelector>() {

    override fun initializeState(): AppState {
        return AppState(
            loadingState = LoadingState()
        )
    }

    override fun getStoreId(): String = "AppStateStore"

    /**
     * Unknown actions pass prevState through unchanged, and every loading action yields null when
     * prevState is null.
     */
    override fun reduce(prevState: AppState?, action: BaseActionStore): AppState? {
        return when (action) {
            is LoadingActions.DisplayLoadingAction -> {
                // A fresh LoadingState replaces the old one, so any progress set earlier is
                // dropped.
                prevState?.copy(loadingState = LoadingState(
                    mLoadingType = action.loadingType,
                    message = action.message
                ))
            }
            is LoadingActions.DismissLoadingAction -> prevState?.copy(
                loadingState = LoadingState(
                    mLoadingType = LoadingType.NOT_LOADING
                )
            )
            is LoadingActions.SetProgressAction -> {
                // Progress is written into the existing LoadingState object, and copy is shallow,
                // so the returned state shares that same object with prevState.
                prevState?.loadingState?.progress = action.progress
                prevState?.copy(loadingState = prevState.loadingState)
            }
            else -> prevState
        }
    }

    override fun factorySelectorStore(): AppStateStoreSelector {
        return AppStateStoreSelector(this)
    }

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, AppState>? {
        return when (action) {
            is LoadingActions.DisplayLoadingAction -> object : BaseSideEffect<LoadingActions.DisplayLoadingAction,AppState>() {
                override suspend fun run(
                    action: LoadingActions.DisplayLoadingAction,
                    prevState: AppState?
                ): BaseActionStore? {
                    // NOT_LOADING is handled as a dismiss request by dispatching
                    // DismissLoadingAction synchronously, and types other than PROGRESS_DIALOG
                    // need no UI work here.
                    when(action.loadingType) {
                        LoadingType.NOT_LOADING -> AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
                        LoadingType.PROGRESS_DIALOG -> {
                            // Dialog calls are launched on the main dispatcher because they touch
                            // views.
                            CoroutineScope(Dispatchers.Main).launch {
                                LoadingBarManager.displayProgressDialog(action.message)
                            }
                        }
                        else -> {}
                    }
                    return action
                }
            }
            is LoadingActions.DismissLoadingAction -> object : BaseSideEffect<LoadingActions.DismissLoadingAction,AppState>() {
                override suspend fun run(
                    action: LoadingActions.DismissLoadingAction,
                    prevState: AppState?
                ): BaseActionStore? {
                    // Closes the dialog only when the given state still records PROGRESS_DIALOG as
                    // its loading type.
                    when(prevState?.loadingState?.mLoadingType) {
                        LoadingType.PROGRESS_DIALOG -> {
                            CoroutineScope(Dispatchers.Main).launch {
                                LoadingBarManager.dismissProgressDialog()
                            }
                        }
                        else -> {}
                    }
                    return action
                }
            }
            else -> null
        }
    }
}
