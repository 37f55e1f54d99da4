/*
 * Receives Icecast metadata callbacks and mirrors them into GBSoundPlayerManager. The metadata
 * list is stored under METADATA_LIVEPLUS_LIST in the current player state, or removed when null.
 * The playlist is rebuilt from it and its last entry becomes the current sound. Errors empty the
 * playlist and are logged.
 */
package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.common.music.utils.IMetadataListener
import com.obvizo.v2.core.common.music.utils.MetadataList
import com.obvizo.v2.core.common.utils.GBLog

import java.util.ArrayList

class GBSoundPlayerManagerRegisterIcecastMetadatReceiverClosure internal constructor() : IMetadataListener {
    override fun onIceCastMetadata(metadataList: MetadataList?) {
        // With no current state the metadata map is left alone, but the playlist below is still
        // updated.
        val currentStatus = GBSoundPlayerManager.playerStateData.value
        currentStatus?.let { status ->
            if (metadataList != null) status.metadata[GBSoundPlayerManager.METADATA_LIVEPLUS_LIST] = metadataList
            else status.metadata.remove(GBSoundPlayerManager.METADATA_LIVEPLUS_LIST)
            GBSoundPlayerManager.updateMetaDataState(status.metadata)
        }

        if (metadataList != null && !metadataList.isEmpty) {
            val playlist = GBSoundDataParser.parseListIceCastMetadataToPlaylist(metadataList.listItems)
            GBSoundPlayerManager.updatePlaylistSounds(playlist)
            // Makes the newest entry current; with three distinct items its id is "2".
            GBSoundPlayerManager.updateCurrentSoundId(playlist.last().id)
        } else {
            GBSoundPlayerManager.updatePlaylistSounds(ArrayList())
        }
    }

    /**
     * The error's fatal flag is ignored: the playlist is always emptied and the message logged.
     */
    override fun onError(message: String?, isFatal: Boolean) {
        GBSoundPlayerManager.updatePlaylistSounds(ArrayList());
        GBLog.e(GBSoundPlayerManager.TAG, message);
    }
}
