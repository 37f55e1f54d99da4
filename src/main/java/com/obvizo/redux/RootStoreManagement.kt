package com.obvizo.redux

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Redux store is single source of truth for the data in application.
 * The root store keeps track of the registered stores, keyed by their store id.
 */
object RootStoreManagement: ViewModelProvider.Factory {
    private val TAG = "GBRedux.rootStore"

    //Debug
    var logEnabled = false
        private set

    //Registered stores
    private val mapRootStores = HashMap<String, BaseStoreManagement<*, *>>()

    /**
     * Registers a store in the root store, keyed by its store id.
     *
     * @param baseStoreManagement The store to register
     */
    fun registerStore(baseStoreManagement: BaseStoreManagement<*, *>) {
        if (logEnabled) Log.d(TAG, "registerStore - ${baseStoreManagement.getStoreId()}")

        // Registering a second store with the same id replaces the first one in the map.
        mapRootStores[baseStoreManagement.getStoreId()] = baseStoreManagement
    }

    /**
     * Builds view models through their no-argument constructor, and wraps any reflection failure
     * in a RuntimeException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        try {
            return modelClass.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }
}
