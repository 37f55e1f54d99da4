package com.obvizo.v2.core.common.utils

import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.data.Settings

/**
 * Helper for get Stats for Sound
 */
object SoundStatsUtils {

    /**
     * Build object Map to transport it into event for display stats
     */
    fun buildDownloadAudioLog(sound: GBSound): HashMap<String, String> {
        // Keys are the stat field names read by the event consumer.
        val data = HashMap<String, String>()
        // put data
        data["media_title"] = sound.title
        data["file_url"] = sound.downloadUrl
        data["media_id"] = sound.unformattedId
        data["media_url"] = sound.url
        data["file_type"] = "audio"
        return data
    }

    /**
     * Build object Map to transport it into event for display stats
     */
    fun buildAudioStatusLog(
        sound: PlayerSound?,
        time: String,
        percentage: String,
        duration: String
    ): HashMap<String, String> {
        // Returns an empty map when sound is null, so callers always get a non-null map.
        val data = HashMap<String, String>()
        // put data
        if (sound != null) {
            data["media_title"] = sound.title
            // Missing id or url are sent as empty strings rather than leaving the key out.
            data["media_id"] = sound.unformattedId ?: ""
            data["media_url"] = sound.contentUrl ?: ""
            data["media_current_time"] = time
            data["media_percent"] = percentage
            data["media_duration"] = duration
        }
        return data
    }

    /**
     * Build object Map to transport it into event for display stats
     */
    fun buildPreviousNextSoundLog(
        sourceSound: PlayerSound?,
        destinationSound: PlayerSound?
    ): HashMap<String, String> {
        // Both sounds are required; if either is null the map stays empty.
        val data = HashMap<String, String>()
        // put data
        if (sourceSound != null && destinationSound != null) {

            data["media_source_title"] = sourceSound.title
            data["media_source_id"] = sourceSound.unformattedId ?: ""
            data["media_source_url"] = sourceSound.contentUrl ?: ""

            data["media_destination_title"] = destinationSound.title
            data["media_destination_id"] = destinationSound.unformattedId ?: ""
            data["media_destination_url"] = destinationSound.contentUrl ?: ""
        }
        return data
    }

    /**
     * Build object Map to register live player start-stop
     */
    fun buildLivePlusSoundEvent(sectionKey: String?): HashMap<String, String> {
        // An invalid section key yields an empty map, and the non-null assertion below relies on
        // that check.
        val data = HashMap<String, String>()
        // put data
        if (Utils.isStringValid(sectionKey)) {
            data["media_title"] = Settings.getGbsettingsSectionsTitle(sectionKey)
            data["media_id"] = sectionKey!!
            data["media_url"] = Settings.getGbsettingsSectionsStreamurlandroid(sectionKey)
        }
        return data
    }
}
