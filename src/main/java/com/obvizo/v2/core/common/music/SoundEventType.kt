/*
 * Kinds of sound event that a SoundEventData value carries.
 */
package com.obvizo.v2.core.common.music

enum class SoundEventType {

    SOUND_CHANGED,
    SOUND_CHANGED_FROM_TRASNVERSAL_PLAYER,
    SOUND_PLAYING,
    SOUND_PAUSED,
    SOUND_FINISHED,
    SOUND_LOADING,
    NOTHING_PLAYING
}
