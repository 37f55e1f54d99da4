package com.obvizo.redux.companionapp.models

class GlobalStoreActions {

    //mBaseStoreActions link the storeId to every actions made for this store.
    var mBaseStoreActionsMap : HashMap<String, ArrayList<GlobalActionEntity>> = hashMapOf()

    override fun toString(): String {
        return "GlobalStoreActions(" +
                "mBaseStoreActions=$mBaseStoreActionsMap" +
                ")"
    }
}
