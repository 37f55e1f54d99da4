/*
 * Converts content models and Icecast metadata into PlayerSound entries for the player. Each list
 * method maps its elements in order through the matching single-item converter, and empty input
 * yields an empty list.
 */
package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.common.music.utils.IceCastMetadata
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.models.content.GBSoundCloud

object GBSoundDataParser {

    /**
     * length is multiplied by 1000 as a Long, so 215 becomes 215000, while the SoundCloud
     * converter below copies duration unscaled.
     */
    fun parseGBSoundToGBPlayerSound(data: GBSound): PlayerSound =
            PlayerSound(
                    id = data.id,
                    unformattedId = data.unformattedId,
                    title = data.title,
                    url = data.streamUrl,
                    contentUrl = data.url,
                    duration = data.length * 1000L,
                    thumbnail = data.smallThumbnail)

    fun parseListGBSoundToPlaylist(listGBSounds: List<GBSound>): List<PlayerSound> {
        val listSounds: MutableList<PlayerSound> = mutableListOf()
        if (listGBSounds.isNotEmpty()) {
            listGBSounds.forEach { gbSounds ->
                listSounds.add(parseGBSoundToGBPlayerSound(gbSounds))
            }
        }
        return listSounds
    }

    fun parseGBSoundCloudToGBPlayerSound(data: GBSoundCloud): PlayerSound =
            PlayerSound(
                    id = data.id,
                    unformattedId = data.unformattedId,
                    url = data.streamUrl,
                    contentUrl = data.url,
                    duration = data.duration.toLong(),
                    title = data.title,
                    thumbnail = data.smallThumbnail
            )

    /**
     * The id is the given index as a string and purchaseUrl serves as the stream url. The entry is
     * marked LIVE, and unformattedId and contentUrl are left to PlayerSound's defaults.
     */
    fun parseIceCastMetadataToGBPlayerSound(id: Int, data: IceCastMetadata): PlayerSound =
            PlayerSound(
                    id = id.toString(),
                    url = data.purchaseUrl,
                    duration = data.duration,
                    title = data.streamTitle,
                    thumbnail = data.coverartUrl,
                    soundStreamType = SoundStreamType.LIVE)


    fun parseListGBSoundCloudToPlaylist(listGBSounds: List<GBSoundCloud>): List<PlayerSound> {
        val listSounds: MutableList<PlayerSound> = mutableListOf()
        if (listGBSounds.isNotEmpty()) {
            listGBSounds.forEach { gbSounds ->
                listSounds.add(parseGBSoundCloudToGBPlayerSound(gbSounds))
            }
        }
        return listSounds
    }

    /**
     * Each id comes from indexOf, which returns the first equal element's index. If elements
     * compare equal, [a, b, a] yields ids 0, 1, 0, and every lookup rescans the list.
     */
    fun parseListIceCastMetadataToPlaylist(listSounds: List<IceCastMetadata>): ArrayList<PlayerSound> {
        val mutableList = ArrayList<PlayerSound>()
        if (listSounds.isNotEmpty()) {
            listSounds.forEach { sound ->
                mutableList.add(parseIceCastMetadataToGBPlayerSound(listSounds.indexOf(sound), sound))
            }
        }
        return mutableList
    }

    /**
     * Returns one LIVE placeholder that carries only the section id, with every other field empty
     * or zero.
     */
    fun createLiveRadioPlaylist(sectionId: String): List<PlayerSound> {
        return ArrayList<PlayerSound>().apply {
            add(PlayerSound(
                    id = sectionId,
                    unformattedId = "",
                    url = "",
                    contentUrl = "",
                    duration = 0L,
                    title = "",
                    thumbnail = "",
                    soundStreamType = SoundStreamType.LIVE))
        }
    }
}
