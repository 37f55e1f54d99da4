/*
 * Immutable playlist flags; autoplay and loop both default to true.
 */
package com.obvizo.v2.core.common.music

data class PlaylistOptions(
    val autoplay: Boolean = true,
    val loop: Boolean = true
)
