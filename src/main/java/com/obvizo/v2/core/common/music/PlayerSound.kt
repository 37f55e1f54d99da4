package com.obvizo.v2.core.common.music

/**
 * Equality and copy ignore nothing: url takes part even though it is private.
 */
data class PlayerSound(
    val id: String, //The stream id
    val unformattedId: String? = "", //The unformatted stream id
    val title: String, //The stream title
    private val url: String?, //URL used for playback
    val contentUrl: String? = "",
    var duration: Long, //The duration
    val thumbnail: String, //The Thumbnail URL
    val soundStreamType: SoundStreamType = SoundStreamType.SOUND //The soundstream type
)
