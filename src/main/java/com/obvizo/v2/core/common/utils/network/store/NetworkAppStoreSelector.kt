/*
 * Binds a BaseStoreSelector to NetworkStoreManagement and adds no members of its own.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.BaseStoreSelector

class NetworkAppStoreSelector(store: NetworkStoreManagement) : BaseStoreSelector(store) {

}
