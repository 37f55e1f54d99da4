/*
 * Callback that receives the new focus state before the edit text applies it.
 */
package com.obvizo.gbuikit.components.edittext

interface FocusWillChangeListener {
    fun onFocusWillChange(hasFocus: Boolean)
}
