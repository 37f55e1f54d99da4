package com.obvizo.redux.companionapp.models

import com.obvizo.redux.BaseStoreManagement

class GlobalStores {

    //mBaseStores links the storeId to the BaseStoreManagement associated.
    var mBaseStoresMap: HashMap<String, BaseStoreManagement<*, *>> = hashMapOf()

    override fun toString(): String {
        return "GlobalStores(" +
                "mBaseStoresMap=$mBaseStoresMap" +
                ")"
    }
}
