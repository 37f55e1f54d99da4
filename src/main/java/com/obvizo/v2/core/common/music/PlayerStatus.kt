/*
 * Four playback states; a new PlayerState starts as STOPPED.
 */
package com.obvizo.v2.core.common.music

enum class PlayerStatus {
    PLAYING, PAUSED, STOPPED, LOADING
}
