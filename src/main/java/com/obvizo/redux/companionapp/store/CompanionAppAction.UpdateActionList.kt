package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.companionapp.models.GlobalActionEntity

/**
 * Carries one GlobalActionEntity; passes needSliceAction = false.
 */
data class UpdateActionList(val action: GlobalActionEntity): BaseActionStore(needSliceAction = false)
