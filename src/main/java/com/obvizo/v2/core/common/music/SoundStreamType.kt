/*
 * Marks a PlayerState stream as plain sound or live; SOUND by default.
 */
package com.obvizo.v2.core.common.music

enum class SoundStreamType {
    SOUND, LIVE
}
