/*
 * Holds the music player's current section, playlist, sound, status and options as one observable
 * state object that can be cloned.
 */
package com.obvizo.v2.core.common.music

import androidx.lifecycle.MutableLiveData

import com.obvizo.redux.ObservableData

data class PlayerState(
    var sectionId: String? = "",
    var playlistId: String? = "",
    val currentPlaylist: MutableLiveData<ArrayList<PlayerSound>> = MutableLiveData(arrayListOf()),
    var playingSoundId: String? = null,
    var metadata: HashMap<String,Any> = HashMap(),
    var status: PlayerStatus = PlayerStatus.STOPPED,
    var isFromBookmark: Boolean = false,
    val soundStreamType: SoundStreamType = SoundStreamType.SOUND,
    var options: PlaylistOptions = PlaylistOptions()
): ObservableData<PlayerState>(true) {

    /**
     * copy() is shallow, so the clone shares the same currentPlaylist LiveData and metadata map
     * with the original.
     */
    override fun clone(): PlayerState = this.copy()

}
