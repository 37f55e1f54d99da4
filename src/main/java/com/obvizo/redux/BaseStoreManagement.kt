package com.obvizo.redux

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.obvizo.redux.companionapp.CompanionAppController
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum
import com.obvizo.redux.companionapp.store.CompanionAppStore
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseStoreManagement<StateType : ObservableData<StateType>, SelectorStore : BaseStoreSelector> :
    ViewModel() {

    companion object {
        val TAG = "GBRedux.store"
    }

    abstract fun getStoreId() : String

    open fun showStoreLogs() : Boolean = true

    /**
     * Property initializers and init blocks run in declaration order, so registerStore receives
     * this store before stateData, actionsFlow and mapEffects are initialized.
     */
    val selectorStore : SelectorStore = factorySelectorStore()

    init {
        RootStoreManagement.registerStore(this)
    }

    /** Observable store live data */
    private val mutableStateData = MutableLiveData(initializeState())
    /** Observable actions dispatched */
    val actionsFlow = MutableLiveData<BaseActionStore>()
    /** Observable synchronized actions */
    private val synchronizedActionsFlow = MutableLiveData<GenericActions.SynchronizedActions>()
    /** Map each action to its side effect in order to avoid creating this each time */
    private val mapEffects : HashMap<String, BaseSideEffect<*, StateType>?> = hashMapOf()

    /** creates the initial state */
    protected abstract fun initializeState() : StateType
    /** reduces the state from the dispatched action */
    protected abstract fun reduce(state: StateType?, actionStore: BaseActionStore) : StateType?
    /** maps the side effect for the given action | Null if the action has no side effect */
    protected abstract fun mapSideEffects(actionStore: BaseActionStore) : BaseSideEffect<*, StateType>?
    /** Creates the instance of the selector store */
    protected abstract fun factorySelectorStore() : SelectorStore

    /* Dispatch the action, run the side effect if exists and reduce the state by the action */
    private suspend fun onActionReceived(actionStore: BaseActionStore){

        if(RootStoreManagement.logEnabled && showStoreLogs()){
            Log.d(TAG, "${getStoreId()} - onActionReceived: ${actionStore.actionName}")
        }

        /** Fetches the side effect if exists */
        val sideEffect = getSideEffect(actionStore)
        /** Forwards cacheable actions to the companion app when it is enabled */
        if(CompanionAppStore.stateData?.isCompanionAppEnabled == true && actionStore.isCompanionAppCacheable){
            // The companion app sees the original action as DISPATCH, before any side effect runs.
            CompanionAppController.onActionReceived(actionStore, this, lifeCycleTypeEnum.DISPATCH)
        }

        // The action returned by the side effect is the one reduced, not the incoming action, when
        // a side effect exists.
        val actionToDispatch =
            sideEffect
                ?.let {
                    if(RootStoreManagement.logEnabled && showStoreLogs()){
                        Log.d(
                            TAG,
                            "${getStoreId()} - onActionReceived - Run actionSideEffect: ${actionStore.actionName}"
                        )
                    }
                    /** Run side effect */
                    return@let (it as BaseSideEffect<BaseActionStore, StateType>).run(actionStore, stateData)
                } ?: /** returns the action if there is no side effect */ actionStore
        /** reduce the state from the given action */
        onReduceByAction(actionToDispatch)
    }

    /* Reduces the state by the action */
    private suspend fun onReduceByAction(reducerAction : BaseActionStore){
        // LiveData.value may only be set on the main thread, so the reduce and write are moved
        // there.
        withContext(Dispatchers.Main){ mutableStateData.value = reduce(mutableStateData.value, reducerAction) }
        /** Forwards cacheable actions to the companion app when it is enabled */
        if(CompanionAppStore.stateData?.isCompanionAppEnabled == true && reducerAction.isCompanionAppCacheable){
            // This receives the reduced action, which may differ from the one reported as DISPATCH
            // when a side effect replaced it.
            CompanionAppController.onActionReceived(reducerAction, this, lifeCycleTypeEnum.REDUCE)
        }
        if(RootStoreManagement.logEnabled && showStoreLogs()){
            Log.d(TAG, "${getStoreId()} - onReduceByAction: ${reducerAction.actionName} State: $stateData")
        }
    }

    /* Fetches the side effect if exists */
    private fun getSideEffect(actionStore: BaseActionStore) : BaseSideEffect<*, StateType>? {
        // An action with no side effect is stored as null, so the lookup falls through and
        // mapSideEffects runs again on each dispatch of it.
        return synchronized(mapEffects) { mapEffects[actionStore.actionName]
            ?: /** Validate if the action was listed already and then try to fetch it */
            mapSideEffects(actionStore)
                .also {
                    // The check runs before caching, so a missing required side effect throws on
                    // every dispatch rather than being remembered.
                    if(it == null && actionStore.hasSideEffect){
                        throw Exception("Action ${actionStore.actionName} should have a side effect but didn't found any. Remove the 'hasSideEffect' property from the action or implement the Side Effect")
                    }
                    mapEffects[actionStore.actionName] = it /** Adds the action to avoid creating multiple side effect to that action */
                } /** adds the side effect if exist */
        }
    }

    /** Asynchronously dispatch the action */
    fun dispatchAsyncAction(action: BaseActionStore) {
        // Each call starts a new scope that is not tied to the ViewModel, so the work continues
        // after onCleared and concurrent calls are not ordered.
        CoroutineScope(Dispatchers.IO).launch {
            if(RootStoreManagement.logEnabled && showStoreLogs()){
                Log.d(TAG, "${getStoreId()} - dispatchAction: $action")
            }
            /** run dispatch and run the reducer to update the state */
            onActionReceived(action)
            // actionsFlow is set only after reduction, so observers of actions already see the
            // updated state.
            withContext(Dispatchers.Main){ actionsFlow.value = action }
        }
    }

    /** Synchronously dispatch the action */
    suspend fun dispatchSynchAction(action: BaseActionStore){
        // The caller suspends until the side effect and reduce finish, which gives ordering across
        // consecutive calls.
        withContext(Dispatchers.Default){
            if(RootStoreManagement.logEnabled && showStoreLogs()){
                Log.d(TAG, "${getStoreId()} - dispatchAction: $action")
            }
            /** run dispatch and run the reducer to update the state */
            onActionReceived(action)
            withContext(Dispatchers.Main){ actionsFlow.value = action }
        }
    }

    /** Returns the current value of the state */
    val stateData : StateType? get() = mutableStateData.value

    /** Returns the observable store */
    val stateLiveData : LiveData<StateType> get() = mutableStateData

    /** Listens to all the dispatched actions, including the synch and async actions */
    fun onActionDispatched() : LiveData<BaseActionStore> {
      // Actions that cannot be listened to externally are replaced by UnkownAction, so observers
      // learn that something was dispatched but not which action.
      return Transformations.map(actionsFlow){ action ->
            if(action.canListenExternally.not()){ GenericActions.UnkownAction() } else { action }
        }
    }
}
