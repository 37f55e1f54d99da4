package com.obvizo.redux.companionapp.store

import android.content.Context

import com.obvizo.redux.BaseActionStore

/**
 * Passes needSliceAction = true and carries the Context needed to dismiss the notification.
 */
class DismissNotificationAction(val context: Context) : BaseActionStore(needSliceAction = true)
