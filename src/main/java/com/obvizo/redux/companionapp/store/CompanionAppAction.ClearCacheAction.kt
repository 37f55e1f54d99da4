package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore

/**
 * Takes no payload and passes needSliceAction = false, like the other map and list updates.
 */
class ClearCacheAction : BaseActionStore(needSliceAction = false)
