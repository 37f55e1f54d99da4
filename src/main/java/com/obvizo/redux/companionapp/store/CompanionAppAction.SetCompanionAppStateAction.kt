package com.obvizo.redux.companionapp.store

import android.content.Context

import com.obvizo.redux.BaseActionStore

/**
 * Only the class or its subclasses can call this constructor; both arguments default to false and
 * null.
 */
data class SetCompanionAppStateAction protected constructor(val isEnabled: Boolean = false, val context: Context? = null) : BaseActionStore(null, null, null, null, null)
