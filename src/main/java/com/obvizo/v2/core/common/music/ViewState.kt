/*
 * Visibility of the transversal player: either shown or on standby.
 */
package com.obvizo.v2.core.common.music

enum class ViewState {
    VISIBLE, STANDBY
}
