package com.obvizo.redux.companionapp.store

import android.content.Context

import com.obvizo.redux.BaseActionStore

/**
 * Passes needSliceAction = true and carries the Context needed to show the notification.
 */
class DisplayNotificationAction(val context: Context) : BaseActionStore(needSliceAction = true)
