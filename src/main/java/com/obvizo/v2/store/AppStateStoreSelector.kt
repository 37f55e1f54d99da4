/*
 * Gives the app-state store its selector, built by factorySelectorStore.
 */
package com.obvizo.v2.store

import com.obvizo.redux.BaseStoreSelector

class AppStateStoreSelector(store: AppStateStoreManagement) : BaseStoreSelector(store)
